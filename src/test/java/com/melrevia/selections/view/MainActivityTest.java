/*
 * Walks a new voter through the voting screen. After one other vote is seeded and user 7 signs in,
 * the screen shows the total, refuses to vote without a choice, selects the second candidate,
 * cancels once, then votes hidden and moves on to the rating. The server is then asked to confirm
 * that the vote carries user 7's profile from TestApp and stays out of friend lists, and a new
 * voting screen skips straight to the rating.
 */
package com.melrevia.selections.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melrevia.selections.AppTestBase;
import com.melrevia.selections.R;
import com.melrevia.selections.digital_ocean.ServerEntityBuilder;
import com.melrevia.selections.view.adapters.SelectCandidateAdapter;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase
{
    @Test
    public void newVoterChoosesCandidateAndVotesHidden() throws Exception
    {
        vote("20", "3", "0", "30", "Минск", "Беларусь", "2");
        signIn();
        MainActivity main = launch(MainActivity.class, null);
        // The total appears once the server's count arrives; checking the length avoids reading
        // the empty text before then.
        idleUntil(() -> main.findViewById(R.id.allVotesTV) != null && ((TextView) main.findViewById(R.id.allVotesTV)).length() > 0);
        // One seeded vote, so the singular form "голос" is used.
        assertEquals("Собрано 1 голос", ((TextView) main.findViewById(R.id.allVotesTV)).getText().toString());

        main.findViewById(R.id.voteBTN).performClick();
        assertEquals("Вы не сделали выбор.", ShadowToast.getTextOfLatestToast());

        // the second candidate's cell, after the header's row
        GridViewWithHeaderAndFooter grid = main.findViewById(R.id.candidateLV);
        // In a grid with a header, the header's row takes getNumColumns positions, so the second
        // candidate sits at headers × columns + 1; one header and two columns would give 3.
        grid.performItemClick(null, grid.getHeaderViewCount() * grid.getNumColumns() + 1, 0);
        SelectCandidateAdapter adapter = (SelectCandidateAdapter) grid.getOriginalAdapter();
        assertTrue(((CheckBox) adapter.getView(1, null, grid).findViewById(R.id.selectCB)).isChecked());
        assertFalse(((CheckBox) adapter.getView(0, null, grid).findViewById(R.id.selectCB)).isChecked());

        main.findViewById(R.id.voteBTN).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The negative button closes the dialog without voting.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(dialog.isShowing());

        main.findViewById(R.id.voteBTN).performClick();
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.getCustomView().findViewById(R.id.hideCB)).setChecked(true);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idleUntil(main::isFinishing);
        nextStarted(main, RatingActivity.class);

        // the vote reached the server with the voter's profile, hidden from friends
        JSONObject statistic = ask(ServerEntityBuilder.getStatistic(app, "2"), "getStatistic");
        // The city is Москва from user 7's profile in TestApp, grouped under "_id" and "value".
        assertEquals("Москва", statistic.getJSONArray("city").getJSONObject(0).getJSONObject("_id").getString("value"));
        // Asked as voter 20 with friend id 7, the server returns no result, since 7's vote is
        // hidden.
        assertEquals(0, ask(ServerEntityBuilder.getVkFriends(app, "20", "7"), "getVkFriends").getJSONArray("result").length());

        // having voted, the voting screen is skipped
        MainActivity again = launch(MainActivity.class, null);
        // Having voted, a new voting screen finishes by itself and starts the rating.
        idleUntil(again::isFinishing);
        nextStarted(again, RatingActivity.class);
    }
}
