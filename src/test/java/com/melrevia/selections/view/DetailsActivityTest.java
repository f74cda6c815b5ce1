/*
 * Checks the candidate details screen against the server's statistics. Four votes are seeded,
 * three of them for candidate 1, and the screen opens with extras for the name, share, total and
 * photo. Each of its four tabs must then list candidate 1's voters grouped by city, country, age
 * and sex, with each group's share of the three votes. The rows helper selects a tab, finds that
 * tab's fragment and reads every row of its list into one string.
 */
package com.melrevia.selections.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melrevia.selections.AppTestBase;
import com.melrevia.selections.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DetailsActivityTest extends AppTestBase
{
    /** The rows of the tab's list, each "name share". */
    private static String rows(DetailsActivity details, TabLayout tabs, int tab)
    {
        // Selecting the tab and idling lets its fragment create its view and fill its list.
        tabs.getTabAt(tab).select();
        idle();
        String rows = "";
        for (Fragment fragment : details.getSupportFragmentManager().getFragments())
        {
            // Fragments are matched by their ARG_OBJECT argument, which counts tabs from 1 while
            // the tab index counts from 0.
            if (fragment.getArguments().getInt(DetailsActivity.DemoObjectFragment.ARG_OBJECT) != tab + 1) continue;
            ListView list = fragment.getView().findViewById(R.id.listView);
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++)
            {
                View row = adapter.getView(i, null, list);
                // Rows are joined as "name share; " so a whole list compares as one string.
                rows += ((TextView) row.findViewById(R.id.nameTV)).getText() + " " + ((TextView) row.findViewById(R.id.percentTV)).getText() + "; ";
            }
        }
        return rows;
    }

    @Test
    public void tabsShowTheCandidatesVotersByGroup()
    {
        // Voters 20 to 22 choose candidate 1 and voter 23 candidate 2, so only three votes count
        // below.
        vote("20", "1", "0", "30", "Москва", "Россия", "1");
        vote("21", "1", "0", "30", "Москва", "Россия", "2");
        vote("22", "1", "0", "40", "", "Беларусь", "1");
        vote("23", "2", "0", "50", "Казань", "Россия", "2");
        signIn();
        // The header shows the extras as passed, 75 and 3, not values from the server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra(DetailsActivity.CANDIDATE_ID, 1).putExtra(DetailsActivity.NAME, "Иванов И. И.")
                .putExtra(DetailsActivity.PERCENT, 75).putExtra(DetailsActivity.ALL_VOTES, 3)
                .putExtra(DetailsActivity.PHOTO_PATH, server.url() + "photos/1.png");
        DetailsActivity details = launch(DetailsActivity.class, intent);
        TabLayout tabs = details.findViewById(R.id.tabsTL);
        // Four tabs appearing means the statistics reply has arrived.
        idleUntil(() -> tabs.getTabCount() == 4);

        assertEquals("Иванов И. И.", details.getTitle().toString());
        assertEquals("75%", ((TextView) details.findViewById(R.id.percentTV)).getText().toString());
        assertEquals("3 голоса", ((TextView) details.findViewById(R.id.allCountTV)).getText().toString());
        assertEquals("Город", tabs.getTabAt(0).getText().toString());
        // An empty city is shown as "Не определено"; shares are of 3 votes, 2/3 giving 66.67% and
        // 1/3 giving 33.33%, the larger group first.
        assertEquals("Москва 66.67%; Не определено 33.33%; ", rows(details, tabs, 0));
        assertEquals("Страна", tabs.getTabAt(1).getText().toString());
        assertEquals("Россия 66.67%; Беларусь 33.33%; ", rows(details, tabs, 1));
        assertEquals("Возраст", tabs.getTabAt(2).getText().toString());
        assertEquals("30 66.67%; 40 33.33%; ", rows(details, tabs, 2));
        assertEquals("Пол", tabs.getTabAt(3).getText().toString());
        // Sex 1 is listed as women and 2 as men, matching the profile's sex codes; two of the
        // three voters have 1.
        assertEquals("Женщины 66.67%; Мужчины 33.33%; ", rows(details, tabs, 3));
        // The photo comes from the test server, so the wait ends once Picasso has set a drawable.
        idleUntil(() -> ((ImageView) details.findViewById(R.id.photoIV)).getDrawable() != null);
    }
}
