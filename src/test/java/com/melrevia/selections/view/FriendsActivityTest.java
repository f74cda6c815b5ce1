/*
 * Tests the friends screen, which lists the signed-in user's VK friends who voted openly, each
 * with their chosen candidate. It also covers the group-subscribe prompt, the friends adapter when
 * profiles are missing, and the retrying of a failing friends request. Users 8, 9 and 10 are added
 * as friends of user 7, the device account set up by TestApp, and their votes reach the server
 * through AppTestBase.vote.
 */
package com.melrevia.selections.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melrevia.selections.AppTestBase;
import com.melrevia.selections.R;
import com.melrevia.selections.TestApp;
import com.melrevia.selections.UILApplication;
import com.melrevia.selections.view.adapters.FriendsAdapter;
import com.vk.sdk.VKServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class FriendsActivityTest extends AppTestBase
{
    @Test
    public void friendsWhoVotedOpenlyAreListedWithTheirChoice() throws Exception
    {
        // User 7 is the device account; 8, 9 and 10 become its friends.
        VKServer.get().addUser(TestApp.profile("8", "Иван", "Петров", "1.1.1980", "Москва", "Россия", 2))
                .addUser(TestApp.profile("9", "Ольга", "Ким", "1.1.1985", "Казань", "Россия", 1))
                .addUser(TestApp.profile("10", "Олег", "Лис", "1.1.1995", "Казань", "Россия", 2))
                .addFriends("7", "8", "9", "10");
        RatingActivity rating = unlockedRating();
        ListView ratingList = rating.findViewById(R.id.raitingLV);
        ratingList.getAdapter().getView(0, null, ratingList).findViewById(R.id.friendsTV).performClick();

        // no friend has voted yet
        FriendsActivity none = launch(FriendsActivity.class, nextStarted(rating, FriendsActivity.class));
        ListView noneList = none.findViewById(R.id.friendsLV);
        idleUntil(() -> noneList.getAdapter() != null);
        // With no friend's vote the empty view shows, and its post button puts the app's post text
        // on user 7's wall.
        assertTrue(shown(none.findViewById(R.id.emptyRL)));
        none.findViewById(R.id.postBTN).performClick();
        idleUntil(() -> VKServer.get().wall("7").size() == 1);
        assertEquals(UILApplication.post_text, VKServer.get().wall("7").get(0).getString("text"));

        // Friend 8 votes openly for candidate 2 and friend 9 with hide set to 1; friend 10 does
        // not vote, so one row is expected.
        vote("8", "2", "0", "46", "Москва", "Россия", "2");
        vote("9", "1", "1", "41", "Казань", "Россия", "1");
        FriendsActivity friends = launch(FriendsActivity.class, null);
        ListView list = friends.findViewById(R.id.friendsLV);
        idleUntil(() -> list.getAdapter() != null);
        assertFalse(shown(friends.findViewById(R.id.emptyRL)));
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Иван Петров", ((TextView) row.findViewById(R.id.nameTV)).getText().toString());
        // The choice shows the name of candidate 2, Петрова А. С.
        assertEquals("Выбор: Петрова А. С.", ((TextView) row.findViewById(R.id.selectTV)).getText().toString());
    }

    @Test
    public void subscribePromptShowsOnceWhenSignedInAndJoinsTheGroup()
    {
        launch(FiltersActivity.class, null);
        // Before sign-in no prompt appears.
        assertNull(ShadowDialog.getLatestDialog());

        signIn();
        launch(FiltersActivity.class, null);
        // Once signed in, the first screen shows the subscribe dialog, and its positive button
        // joins user 7 to group 161337743 on the VK server.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.getCustomView().findViewById(R.id.descriptionTV)).getText().toString().contains("подпишитесь на нашу группу"));
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idleUntil(() -> VKServer.get().groups("7").contains("161337743"));

        // After agreeing, opening another screen adds no dialog, so the count of shown dialogs
        // stays the same.
        int shown = ShadowDialog.getShownDialogs().size();
        launch(FriendsActivity.class, null);
        idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aFriendWithoutAProfileShowsNoOneElses() throws Exception
    {
        // The static candidate list is set directly, since no rating screen runs in this test.
        RatingActivity.candidates = new JSONArray();
        JSONArray voted = new JSONArray().put(new JSONObject().put("user_id", "8").put("select_candidate", 1))
                .put(new JSONObject().put("user_id", "9").put("select_candidate", 1));
        Map<String, Object> ivan = new HashMap<>();
        ivan.put("id", 8L);
        ivan.put("first_name", "Иван");
        ivan.put("last_name", "Петров");
        ListView list = new ListView(app);
        List<Map<String, Object>> profiles = Arrays.asList(ivan);
        // Two friends voted but only 8 has a profile; row 1, for 9, falls back to "Друг" rather
        // than taking Ivan's name.
        View row = new FriendsAdapter(app, voted, profiles).getView(1, null, list);
        assertEquals("Друг", ((TextView) row.findViewById(R.id.nameTV)).getText().toString());
        // With no profiles at all, building row 0 must not throw; the test passes if getView
        // returns.
        new FriendsAdapter(app, voted, new ArrayList<Map<String, Object>>()).getView(0, null, list);
    }

    @Test
    public void aFailingFriendsRequestStopsWhenTheScreenCloses()
    {
        // no VK session: friends.get fails and is tried again each second while the screen is open
        Looper main = Looper.getMainLooper();
        // The screen is created and destroyed at once; three seconds of looper time later no task
        // is left scheduled, so the once-a-second retry stopped with the screen.
        Robolectric.buildActivity(FriendsActivity.class).setup().pause().stop().destroy();
        shadowOf(main).idleFor(Duration.ofSeconds(3));
        assertEquals(Duration.ZERO, shadowOf(main).getNextScheduledTaskTime());
    }
}
