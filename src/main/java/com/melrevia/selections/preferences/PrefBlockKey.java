/*
 * Stores one string under KEY and one boolean access flag in the default SharedPreferences, with
 * the same get/set pattern as AppPreferences. An unset key reads as "-1" and an unset flag as
 * false.
 */
package com.melrevia.selections.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefBlockKey {
    private static final String KEY = "KEY";

    private static final String IS_ACCESS = "IS_ACCESS";

    public static String getKey(Context ctx) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        return sPref.getString(KEY, "-1");
    }

    public static void setKey(Context ctx, String state) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putString(KEY, state);
        ed.commit();
    }

    public static Boolean isAccess(Context ctx) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        return sPref.getBoolean(IS_ACCESS, false);
    }

    /**
     * Writes with commit, so the flag is stored before the method returns. A null access throws on
     * unboxing.
     */
    public static void setAccess(Context ctx, Boolean access) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(IS_ACCESS, access);
        ed.commit();
    }
}
