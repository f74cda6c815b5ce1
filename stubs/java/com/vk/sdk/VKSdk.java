/*
 * Stand-in for VK's Android SDK (com.vk.sdk), which can't be had here: only the members that the
 * app calls. Sign-in goes through VKServiceActivity, the session is kept in the app's own
 * preferences, and requests are answered by VKServer, VK's side in memory.
 */
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.vk.sdk.api.VKError;

public class VKSdk
{
    public static final int VK_SDK_REQUEST_CODE = 0xf228;

    private static Context context;
    private static VKAccessToken token;

    /** Loads the session that an earlier sign-in saved. */
    public static void initialize(Context ctx)
    {
        context = ctx.getApplicationContext();
        token = VKAccessToken.load(context);
    }

    public static boolean isLoggedIn()
    {
        return token != null;
    }

    public static VKAccessToken getAccessToken()
    {
        return token;
    }

    /** Opens VK's sign-in screen for a result. */
    public static void login(Activity activity, String... scope)
    {
        Intent intent = new Intent(activity, VKServiceActivity.class).putExtra("scope", TextUtils.join(",", scope));
        activity.startActivityForResult(intent, VK_SDK_REQUEST_CODE);
    }

    /** Turns the sign-in screen's result into the session; false for a result that isn't VK's. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback)
    {
        if (requestCode != VK_SDK_REQUEST_CODE) return false;
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(VKAccessToken.ACCESS_TOKEN))
        {
            token = new VKAccessToken(data.getStringExtra(VKAccessToken.USER_ID), data.getStringExtra(VKAccessToken.ACCESS_TOKEN));
            token.save(context);
            callback.onResult(token);
        }
        else
        {
            callback.onError(new VKError(VKError.VK_CANCELED, "User canceled request"));
        }
        return true;
    }
}
