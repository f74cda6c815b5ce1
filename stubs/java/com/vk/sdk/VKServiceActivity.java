/*
 * Stand-in for VK's sign-in screen (see VKSdk): signs in the account that VKServer has on this
 * device at once, or cancels when there is none.
 */
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class VKServiceActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        VKAccessToken token = VKServer.get().signIn();
        if (token == null)
        {
            setResult(RESULT_CANCELED);
        }
        else
        {
            setResult(RESULT_OK, new Intent().putExtra(VKAccessToken.USER_ID, token.userId)
                    .putExtra(VKAccessToken.ACCESS_TOKEN, token.accessToken));
        }
        finish();
    }
}
