/*
 * Keeps the current screen as an int code in the default SharedPreferences, with one constant for
 * each screen, numbered from 0 to 6.
 */
package com.melrevia.selections.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefStateScreen {
    private static final String STATE = "STATE";

    public static final Integer STATE_SEARCH = 0;
    public static final Integer STATE_NEWS= 1;
    public static final Integer STATE_MESSAGES = 2;
    public static final Integer STATE_HISTORY = 3;
    public static final Integer STATE_FRIENDS = 4;
    public static final Integer STATE_GROUPS = 5;
    public static final Integer STATE_NEAR = 6;

    public static Integer getScreenState(Context ctx) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Falls back to STATE_SEARCH (0) when nothing has been saved yet. Any int stored is
        // returned as is, even one outside 0–6, because setScreenState does not check its
        // argument.
        return sPref.getInt(STATE, STATE_SEARCH);
    }

    public static void setScreenState(Context ctx, Integer state) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt(STATE, state);
        ed.commit();
    }
}
