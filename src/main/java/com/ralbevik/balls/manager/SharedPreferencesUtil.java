package com.ralbevik.balls.manager;

import android.content.Context;

/**
 * Values the game saves, kept as strings in the app's own preferences file.
 */
public class SharedPreferencesUtil {

    private static final String FILE_NAME = "share_data";

    public static void setParam(Context context, String key, Object object) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, String.valueOf(object)).apply();
    }

    public static Object getParam(Context context, String key, Object defaultObject) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, String.valueOf(defaultObject));
    }
}
