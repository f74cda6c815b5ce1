/*
 * Checks VK sign-in on StartActivity against the in-memory VKServer. A successful sign-in stores
 * the VK id and token in AppPreferences, fills the app's profile fields and moves on to
 * MainActivity; a cancelled one stores nothing and opens VK's screen again. A session saved before
 * launch skips the button and still loads the profile.
 */
package com.melrevia.selections.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melrevia.selections.AppTestBase;
import com.melrevia.selections.R;
import com.melrevia.selections.TestApp;
import com.melrevia.selections.UILApplication;
import com.melrevia.selections.preferences.AppPreferences;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKServer;
import com.vk.sdk.VKServiceActivity;

import java.time.LocalDate;
import java.time.Period;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

public class SignInTest extends AppTestBase
{
    /**
     * Whole years from the profile's birth date to today, so the expected value rises by one on
     * each birthday rather than each new year.
     */
    private final String age = "" + Period.between(LocalDate.of(1990, 2, 1), LocalDate.now()).getYears();

    @Test
    public void signInStoresSessionAndProfileThenOpensMain()
    {
        ActivityController<StartActivity> start = signIn();

        assertEquals("7", AppPreferences.getVkId(app));
        assertEquals(VKSdk.getAccessToken().accessToken, AppPreferences.getTOKEN(app));
        assertEquals(age, app.age);
        assertEquals("Москва", app.city);
        assertEquals("Россия", app.country);
        assertEquals("1", app.sex);
        nextStarted(start.get(), MainActivity.class);
        // Back from MainActivity leaves the app, not this screen
        assertTrue(start.get().isFinishing());
    }

    @Test
    public void cancelledSignInStoresNothingAndAsksAgain()
    {
        // With no device account, VKServiceActivity finishes with RESULT_CANCELED.
        VKServer.get().setDeviceAccount(null);
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        start.get().findViewById(R.id.loginBTN).performClick();
        // Robolectric records the started intent without running it, so the test builds
        // VKServiceActivity from that intent and hands its result back between pause and resume,
        // as a real return would arrive.
        Intent request = shadowOf(start.get()).getNextStartedActivityForResult().intent;
        ActivityController<VKServiceActivity> vk = Robolectric.buildActivity(VKServiceActivity.class, request).create();
        start.pause();
        shadowOf(start.get()).receiveResult(request, shadowOf(vk.get()).getResultCode(), shadowOf(vk.get()).getResultIntent());
        start.resume();
        idle();

        assertFalse(VKSdk.isLoggedIn());
        assertEquals("-1", AppPreferences.getVkId(app));
        assertEquals("-1", AppPreferences.getTOKEN(app));
        nextStarted(start.get(), VKServiceActivity.class);
    }

    /** Signed in on an earlier run: the session and the app's preferences are already there. */
    public static class SignedInApp extends UILApplication
    {
        @Override
        public void onCreate()
        {
            // signIn gives null without a device account, so setUpVk must come first; the session
            // is saved before super.onCreate so that startup already finds it.
            TestApp.setUpVk();
            VKAccessToken token = VKServer.get().signIn();
            token.save(this);
            AppPreferences.setVkId(this, token.userId);
            AppPreferences.setTOKEN(this, token.accessToken);
            super.onCreate();
        }
    }

    @Test
    @Config(application = SignedInApp.class)
    public void sessionAtLaunchGoesStraightToMainWithProfile()
    {
        StartActivity start = launch(StartActivity.class, null);
        nextStarted(start, MainActivity.class);
        // The profile arrives after MainActivity starts, so the test waits for sex before reading
        // age and city.
        idleUntil(() -> app.sex != null);
        assertEquals(age, app.age);
        assertEquals("Москва", app.city);
        assertNotEquals("-1", AppPreferences.getTOKEN(app));
    }
}
