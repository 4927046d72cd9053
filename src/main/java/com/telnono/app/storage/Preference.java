/*
 * Reads and writes booleans and strings in one private SharedPreferences file named by NAME. Each
 * save opens an editor and commits it at once. commit writes synchronously on the calling thread,
 * and its boolean result is ignored.
 */
package com.telnono.app.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置
 */
public class Preference {
    private static final String NAME = "qsh";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolPreferences(Context context, String key, boolean def) {
        return get(context).getBoolean(key, def);
    }

    public static void saveBoolPreferences(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).commit();
    }

    public static String getStringPreferences(Context context, String key, String def) {
        return get(context).getString(key, def);
    }

    public static void saveStringPreferences(Context context, String key, String value) {
        get(context).edit().putString(key, value).commit();
    }
}
