/*
 * Static get and put helpers over one private SharedPreferences file named serp_prefs, for strings
 * and booleans. Every call looks the file up again from the given context, so any Context of the
 * app reaches the same values.
 */
package com.tcs.aponline.serpmobilelibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManger {
    private static final String PREF_NAME = "serp_prefs";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getSharedPreferencesString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void putSharedPreferencesString(Context context, String key, String value) {
        // apply commits to memory at once and writes to disk in the background, so a get right
        // after sees the new value.
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * defValue comes back when the key is absent.
     */
    public static boolean getSharedPreferencesBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void putSharedPreferencesBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }
}
