/*
 * Entry screen that sends an already logged-in VK user straight to MainActivity and otherwise
 * offers a login button.
 */
package com.melrevia.selections.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.melrevia.selections.R;
import com.vk.sdk.VKSdk;

public class StartActivity extends BaseActivity {

    private Button loginBTN;
    /**
     * Set by the button, so that onResume only acts after the user has started a login.
     */
    private boolean isClickLogin=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (VKSdk.isLoggedIn()) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            startActivity(intent);
            finish();
        }
        setContentView(R.layout.activity_start);
        loginBTN=(Button) findViewById(R.id.loginBTN);
        loginBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isClickLogin=true;
                login();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen resumes after a click, it calls login() again if there is still no
        // VK login. If the user is logged in, it moves on to MainActivity and closes this screen.
        if (isClickLogin) {
            if (!VKSdk.isLoggedIn()) {
                login();
            } else {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
                finish();
            }
        }

    }
}
