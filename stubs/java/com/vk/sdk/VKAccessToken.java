/* Stand-in for VK's SDK (see VKSdk): the session of a signed-in user, kept in the app's preferences. */
package com.vk.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class VKAccessToken
{
    public static final String USER_ID = "user_id";
    public static final String ACCESS_TOKEN = "access_token";
    private static final String PREFERENCES = "vk_sdk";

    public final String userId;
    public final String accessToken;

    public VKAccessToken(String userId, String accessToken)
    {
        this.userId = userId;
        this.accessToken = accessToken;
    }

    public void save(Context ctx)
    {
        ctx.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(USER_ID, userId).putString(ACCESS_TOKEN, accessToken).commit();
    }

    public static VKAccessToken load(Context ctx)
    {
        SharedPreferences preferences = ctx.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String accessToken = preferences.getString(ACCESS_TOKEN, null);
        return accessToken == null ? null : new VKAccessToken(preferences.getString(USER_ID, null), accessToken);
    }
}
