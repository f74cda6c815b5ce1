/*
 * Base for the app's Robolectric tests: before each test it starts a VotesServer, points the app's
 * HTTP client at it through the system property, and gives the installed package a signing
 * certificate; after each test the server stops. Helpers drive the app through its screens: signIn
 * clicks login and feeds the VK sign-in activity's result back, unlockedRating opens the rating
 * already unlocked, and vote and ask call the server through the app's own client. Since answers
 * come back asynchronously, every helper spins the main looper with idleUntil until its condition
 * holds.
 */
package com.melrevia.selections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.melrevia.selections.digital_ocean.DigitalOceanApi;
import com.melrevia.selections.digital_ocean.ServerEntityBuilder;
import com.melrevia.selections.preferences.AppPreferences;
import com.melrevia.selections.view.RatingActivity;
import com.melrevia.selections.view.StartActivity;
import com.vk.sdk.VKServiceActivity;

import cz.msebera.android.httpclient.NameValuePair;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import votes.VotesServer;

/** Runs the app under Robolectric against the stand-ins: the votes server on 127.0.0.1 and VK in memory. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
    protected UILApplication app;
    protected VotesServer server;

    @Before
    public void startStandIns() throws Exception
    {
        app = (UILApplication) RuntimeEnvironment.getApplication();
        // Set after the server is up and before any request, since DigitalOceanApi reads the
        // property on each call; server.url() serves as the base, so it ends with a slash.
        server = VotesServer.start(0);
        System.setProperty(DigitalOceanApi.SERVER_PROPERTY, server.url());
        // installed with a signing certificate, as on a device
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature(new byte[]{48, 1, 2, 3})};
    }

    @After
    public void stopServer()
    {
        server.stop();
    }

    /** Runs the main looper until the condition holds: the server's and VK's answers come through it. */
    protected static void idleUntil(BooleanSupplier condition)
    {
        // A ten-second wall-clock limit, so a reply that never comes fails the test with "timed
        // out" instead of hanging the run.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean())
        {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Each pass advances the looper clock by 50 ms, running tasks due in that span, then
            // sleeps 10 ms of real time so the HTTP client's background threads can deliver.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
                throw new AssertionError(e);
            }
        }
    }

    protected static void idle()
    {
        long end = System.currentTimeMillis() + 300;
        // Spins for about 300 ms of real time, for effects that have no condition to wait on.
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** The login button, then VK's sign-in screen hands its result back to StartActivity. */
    protected ActivityController<StartActivity> signIn()
    {
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        // The login click must start an activity for result; building VKServiceActivity with that
        // intent runs the sign-in in memory, and its result code and intent are handed to
        // StartActivity between pause and resume, as the system would deliver them.
        start.get().findViewById(R.id.loginBTN).performClick();
        ShadowActivity.IntentForResult request = shadowOf(start.get()).getNextStartedActivityForResult();
        Activity vk = Robolectric.buildActivity(VKServiceActivity.class, request.intent).create().get();
        start.pause();
        shadowOf(start.get()).receiveResult(request.intent, shadowOf(vk).getResultCode(), shadowOf(vk).getResultIntent());
        start.resume();
        // UILApplication sets sex last when parsing the profile, so a non-null sex means the
        // profile fields are filled.
        idleUntil(() -> app.sex != null);
        return start;
    }

    /** Signed in and unlocked by an earlier post: the rating, once its candidates are in. */
    protected RatingActivity unlockedRating()
    {
        signIn();
        // The preference is set after signIn and before the rating launches, so the rating opens
        // already unlocked.
        AppPreferences.setAddPost(app, true);
        RatingActivity rating = launch(RatingActivity.class, null);
        ListView list = rating.findViewById(R.id.raitingLV);
        // Callers read rows from this list straight away, so it must be filled first.
        idleUntil(() -> list.getAdapter() != null);
        return rating;
    }

    /** Another voter's vote, sent as the app sends it. */
    protected void vote(String vkId, String candidate, String hide, String age, String city, String country, String sex)
    {
        // The token is built from the id, e.g. vkId "20" gives "token20", so every seeded voter
        // has its own token.
        ask(ServerEntityBuilder.getRegisterEntity(app, "token" + vkId, vkId, hide, age, city, country, sex, candidate), "regVoter");
    }

    /** The votes server's answer, through the app's own client. */
    protected static JSONObject ask(List<NameValuePair> params, String method)
    {
        // A one-element array lets the anonymous listener store the reply, since captured locals
        // must be effectively final.
        JSONObject[] answer = {null};
        DigitalOceanApi.requestPost(params, method, new DigitalOceanApi.OnServerListener()
        {
            @Override
            public void success(JSONObject jsonObject)
            {
                answer[0] = jsonObject;
            }

            @Override
            public void failure()
            {
                // A failed call never sets the answer, so it throws with the method's name to show
                // which request failed.
                throw new AssertionError(method + " failed");
            }
        });
        idleUntil(() -> answer[0] != null);
        return answer[0];
    }

    protected static <T extends Activity> T launch(Class<T> activity, Intent intent)
    {
        // setup() runs create, start, postCreate, resume and visible, so the returned activity is
        // on screen.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    protected static Intent nextStarted(Activity from, Class<?> expected)
    {
        // Each call consumes the next started intent; when nothing was started the intent is null
        // and getComponent throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static boolean shown(View view)
    {
        // Only VISIBLE counts; INVISIBLE and GONE both give false.
        return view.getVisibility() == View.VISIBLE;
    }
}
