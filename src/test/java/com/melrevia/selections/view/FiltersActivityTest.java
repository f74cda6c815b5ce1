/*
 * Tests the filters screen, which narrows the rating to voters of an age range, sex, country and
 * city. The first test seeds five votes, opens the filters from a rating row, turns on every
 * filter and checks the category screen's title and counts. The second checks that place filters
 * with nothing to choose send empty values, and that the city filter depends on the country
 * filter. drag imitates a finger sliding across a view.
 */
package com.melrevia.selections.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melrevia.selections.AppTestBase;
import com.melrevia.selections.R;

import org.junit.Test;

public class FiltersActivityTest extends AppTestBase
{
    private static void drag(View view, float x)
    {
        // Press at the left edge, one move to x and a release, all at mid height and with one time
        // stamp.
        long now = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void filtersNarrowTheCountsToMatchingVoters()
    {
        // Four votes come from Россия and one from Беларусь, three from Москва; only voter 21 (age
        // 40, sex 1, Москва, candidate 2) will pass every filter set below.
        vote("20", "1", "0", "25", "Москва", "Россия", "1");
        vote("21", "2", "0", "40", "Москва", "Россия", "1");
        vote("22", "1", "0", "40", "Казань", "Россия", "1");
        vote("23", "1", "0", "40", "Москва", "Россия", "2");
        vote("24", "3", "0", "40", "Минск", "Беларусь", "1");
        RatingActivity rating = unlockedRating();
        ListView ratingList = rating.findViewById(R.id.raitingLV);
        ratingList.getAdapter().getView(0, null, ratingList).findViewById(R.id.filtersTV).performClick();
        FiltersActivity filters = launch(FiltersActivity.class, nextStarted(rating, FiltersActivity.class));
        Spinner countries = filters.findViewById(R.id.countrySP);
        Spinner cities = filters.findViewById(R.id.citySP);
        idleUntil(() -> cities.getAdapter() != null && countries.getAdapter() != null);
        // Россия and Москва start selected, and each list holds two entries.
        assertEquals("Россия", countries.getSelectedItem());
        assertEquals(2, countries.getCount());
        assertEquals("Москва", cities.getSelectedItem());
        assertEquals(2, cities.getCount());

        // The age range bar stays hidden until its checkbox is checked.
        assertFalse(shown(filters.findViewById(R.id.ageRSB)));
        ((CheckBox) filters.findViewById(R.id.ageCB)).setChecked(true);
        idle();
        View age = filters.findViewById(R.id.ageRSB);
        // A quarter of the bar's width moves the lower age; its exact value depends on the bar's
        // scale, so the test only requires it above 25, which drops voter 20, and at most 40,
        // which keeps voter 21.
        drag(age, age.getWidth() * 0.25f);
        String minAge = ((TextView) filters.findViewById(R.id.minTV)).getText().toString().split(" ")[0];
        assertTrue(minAge, Integer.parseInt(minAge) > 25 && Integer.parseInt(minAge) <= 40);
        // The upper end stays at its maximum of 99.
        assertEquals("99 лет", ((TextView) filters.findViewById(R.id.maxTV)).getText().toString());

        ((CheckBox) filters.findViewById(R.id.sexCB)).setChecked(true);
        // womanRB selects female voters, shown later as "Женский"; the city row stays hidden until
        // the country filter is on.
        filters.findViewById(R.id.womanRB).performClick();
        assertFalse(shown(filters.findViewById(R.id.cityLL)));
        ((CheckBox) filters.findViewById(R.id.countryCB)).setChecked(true);
        assertTrue(shown(filters.findViewById(R.id.cityLL)));
        ((CheckBox) filters.findViewById(R.id.cityCB)).setChecked(true);
        assertTrue(shown(cities));

        filters.findViewById(R.id.searchBTN).performClick();
        CategoryActivity category = launch(CategoryActivity.class, nextStarted(filters, CategoryActivity.class));
        ListView list = category.findViewById(R.id.raitingLV);
        idleUntil(() -> list.getAdapter() != null);
        // The title lists the filters in the order age, sex, country, city.
        assertEquals("от " + minAge + " до 99 лет, Женский, Россия, Москва", category.getTitle().toString());
        assertEquals("По выборке 1 голос", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.allVotesTV)).getText().toString());
        // Two items: item 0 shows the sample's total and item 1 candidate 2, named Петрова А. С.,
        // with voter 21's single vote.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Петрова А. С.", ((TextView) row.findViewById(R.id.nameTV)).getText().toString());
        assertEquals("1 голос", ((TextView) row.findViewById(R.id.percentTV)).getText().toString());
    }

    @Test
    public void placeFiltersWithNothingToChooseOrHiddenAreOff()
    {
        // nobody has voted yet: no countries and no cities
        FiltersActivity filters = launch(FiltersActivity.class, null);
        Spinner cities = filters.findViewById(R.id.citySP);
        idleUntil(() -> cities.getAdapter() != null);
        CheckBox country = filters.findViewById(R.id.countryCB);
        CheckBox city = filters.findViewById(R.id.cityCB);
        country.setChecked(true);
        city.setChecked(true);
        filters.findViewById(R.id.searchBTN).performClick();
        nextStarted(filters, CategoryActivity.class);
        // The chosen filters sit in static fields of FiltersActivity, read here after the search
        // has started the category screen.
        assertEquals("", FiltersActivity.countryFilter);
        assertEquals("", FiltersActivity.cityFilter);

        // Unchecking country also unchecks city.
        country.setChecked(false);
        assertFalse(city.isChecked());
    }
}
