/*
 * Looks up another installed app's launch Intent by package name through the PackageManager.
 */
package com.common.util;

import android.content.Context;
import android.content.Intent;

public class PackageManagerUtil {

    /**
     * 应用未安装时返回 null
     */
    public static Intent getLaunchIntentForPackage(Context context, String packageName) {
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }
}
