/*
 * Opens the Matisse picker for images only, up to maxSelectable of them, and delivers the result
 * to the activity under requestCode.
 */
package com.garrarex.zyao.util;

import android.app.Activity;
import android.net.Uri;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

public class SelectPicUtil {
    /**
     * 系统相机拍照保存的位置
     */
    public static Uri tempUri;

    public static void selectPic(Activity activity, int maxSelectable, int requestCode) {
        Matisse.from(activity).choose(MimeType.ofImage()).maxSelectable(maxSelectable).forResult(requestCode);
    }
}
