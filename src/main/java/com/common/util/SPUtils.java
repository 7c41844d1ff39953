/*
 * Stores every value as its String.valueOf text in one private SharedPreferences file, so get
 * returns a String whatever type was put; put(1) reads back as "1", and the default is stringified
 * the same way.
 */
package com.common.util;

import android.content.Context;

public class SPUtils {
    private static final String FILE_NAME = "share_data";

    public static void put(Context context, String key, Object object) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, String.valueOf(object)).apply();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, String.valueOf(defaultObject));
    }
}
