/*
 * Static getters and setters over the app's default SharedPreferences, with one key per setting.
 * Each call fetches the preferences from the given Context, and each setter writes with commit.
 * Unset string values read as "-1" and unset booleans as false, so callers test for "-1" to detect
 * a missing id, token or candidate. PrefBlockKey, PrefStateScreen and CheckToGooglePlay use the
 * same default preference file, so every key name across them must stay distinct.
 */
package com.melrevia.selections.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences {
    /**
     * Only this key is private, so outside code reaches the value only through getWithoutLimit and
     * setWithoutLimit; the other keys are public and can be referred to by name.
     */
    private static final String WITHOUT_LIMIT = "WITHOUT_LIMIT";
    public static final String LAUNCH_SUBSCRIBE_GROUP = "LAUNCH_SUBSCRIBE_GROUP";
    public static final String VK_USER_ID = "VK_USER_ID";
    public static final String TOKEN = "TOKEN";
    public static final String SELECT_CANDIDATE = "SELECT_CANDIDATE";
    public static final String ADD_POST = "ADD_POST";

    public static String getVkId(Context ctx) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        return sPref.getString(VK_USER_ID, "-1");
    }

    public static void setVkId(Context ctx, String id) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putString(VK_USER_ID, id);
        // commit writes synchronously on the calling thread, so the new value is visible to the
        // getters as soon as this method returns.
        ed.commit();
    }

    public static String getTOKEN(Context ctx) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        return sPref.getString(TOKEN, "-1");
    }

    public static void setTOKEN(Context ctx, String token) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putString(TOKEN, token);
        ed.commit();
    }

    public static String getSelectCandidate(Context ctx) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        return sPref.getString(SELECT_CANDIDATE, "-1");
    }

    public static void setSelectCandidate(Context ctx, String id) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putString(SELECT_CANDIDATE, id);
        ed.commit();
    }

    /**
     * Returns a boxed Boolean, while getIsLaunchSubscribeGroup and getWithoutLimit return a
     * primitive; the stored value defaults to false in all three.
     */
    public static Boolean getAddPost(Context ctx) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        return sPref.getBoolean(ADD_POST, false);
    }

    /**
     * putBoolean takes a primitive, so the Boolean argument is unboxed and a null throws
     * NullPointerException; the same holds for the other Boolean setters here.
     */
    public static void setAddPost(Context ctx, Boolean bool) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(ADD_POST, bool);
        ed.commit();
    }

    public static boolean getIsLaunchSubscribeGroup(Context ctx) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        return sPref.getBoolean(LAUNCH_SUBSCRIBE_GROUP, false);
    }

    public static void setIsLaunchSubscribeGroup(Context ctx, Boolean bool) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(LAUNCH_SUBSCRIBE_GROUP, bool);
        ed.commit();
    }

    public static boolean getWithoutLimit(Context ctx) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        return sPref.getBoolean(WITHOUT_LIMIT, false);
    }

    public static void setWithoutLimit(Context ctx, Boolean isNoLimit) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(WITHOUT_LIMIT, isNoLimit);
        ed.commit();
    }
}
