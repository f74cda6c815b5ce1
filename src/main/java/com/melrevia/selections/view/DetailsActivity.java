/*
 * Shows one candidate's details: photo, vote percent and total from the launching intent, then
 * four tabbed lists that break the votes down by city, country, age and sex. onCreate reads the
 * extras and requests getStatistic for the candidate id. Only when the reply arrives does it store
 * the four arrays in static fields and build the pager and tabs. Each tab's fragment is a static
 * class, so it reads those static arrays and the static allVotes. It picks its array from the
 * 1-based index the pager adapter put in its arguments.
 */
package com.melrevia.selections.view;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.melrevia.selections.R;
import com.melrevia.selections.digital_ocean.DigitalOceanApi;
import com.melrevia.selections.digital_ocean.ServerEntityBuilder;
import com.melrevia.selections.utils.DeclensionManager;
import com.melrevia.selections.utils.PicassoCrutch;
import com.melrevia.selections.view.adapters.DetailsAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailsActivity extends BaseActivity
{
    /**
     * Intent extra keys that the launcher must use. Absent int extras fall back to 1, and absent
     * string extras come back null.
     */
    public static String CANDIDATE_ID = "CANDIDATE_ID";
    public static String NAME = "NAME";
    public static String AGE = "AGE";
    public static String PERCENT = "PERCENT";
    public static String ALL_VOTES = "ALL_VOTES";
    public static String PHOTO_PATH = "PHOTO_PATH";

    private Integer idCandidate = 1;
    private String name = "";
    private Integer age = 1;
    private Integer percent = 1;
    private String photo_path;
    /**
     * Static so the static fragment class can hand it to DetailsAdapter; it holds the total of the
     * most recently opened candidate.
     */
    private static Integer allVotes = 1;

    private RoundedImageView photoIV;
    private TextView percentTV,allCountTV;

    /**
     * Filled from the getStatistic reply and static for the same reason as allVotes. The arrays
     * keep their values across screens until a new reply replaces them.
     */
    private static JSONArray listCity,listAge,listCountry,listSex;

    private DemoCollectionPagerAdapter mDemoCollectionPagerAdapter;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        // May show the one-time subscribe prompt before the screen is filled.
        checkSubscribeGroup();

        enableHomeUpBack();

        idCandidate = getIntent().getIntExtra(CANDIDATE_ID,1);
        name = getIntent().getStringExtra(NAME);
        age = getIntent().getIntExtra(AGE,1);
        percent = getIntent().getIntExtra(PERCENT,1);
        photo_path = getIntent().getStringExtra(PHOTO_PATH);
        allVotes = getIntent().getIntExtra(ALL_VOTES,1);

        setTitle(name);

        photoIV = (RoundedImageView) findViewById(R.id.photoIV);
        allCountTV = (TextView) findViewById(R.id.allCountTV);
        percentTV = (TextView) findViewById(R.id.percentTV);

        percentTV.setText(percent + "%");
        allCountTV.setText(allVotes
                +DeclensionManager.declension(allVotes, " голос", " голоса", " голосов"));

        PicassoCrutch.loadRoundedImage(getActivity(),photo_path,photoIV);

        // The candidate id is sent as a string.
        DigitalOceanApi.requestPost(ServerEntityBuilder.getStatistic(getActivity(),idCandidate+""), "getStatistic", new DigitalOceanApi.OnServerListener()
        {
            @Override
            public void success(JSONObject json)
            {
                // Each key is read separately, so a missing key leaves only that list as it was
                // while the others still load.
                try {listAge = json.getJSONArray("age");} catch (JSONException e) {e.printStackTrace();}
                try {listCity = json.getJSONArray("city");} catch (JSONException e) {e.printStackTrace();}
                try {listSex = json.getJSONArray("sex");} catch (JSONException e) {e.printStackTrace();}
                try {listCountry = json.getJSONArray("country");} catch (JSONException e) {e.printStackTrace();}

                // The pager is built only here, after the arrays are set, so its fragments see
                // this reply's data. On failure, no tabs appear.
                mDemoCollectionPagerAdapter = new DemoCollectionPagerAdapter(getSupportFragmentManager());
                mViewPager = (ViewPager) findViewById(R.id.pager);
                mViewPager.setAdapter(mDemoCollectionPagerAdapter);

                TabLayout tabLayout = (TabLayout) findViewById(R.id.tabsTL);
                tabLayout.setupWithViewPager(mViewPager);
            }

            @Override
            public void failure() {}
        });
    }

    public class DemoCollectionPagerAdapter extends FragmentStatePagerAdapter
    {
        public DemoCollectionPagerAdapter(FragmentManager fm) {super(fm);}

        @Override
        public Fragment getItem(int i)
        {
            // Position 0 maps to 1 (city), 1 to 2 (country), 2 to 3 (age) and 3 to 4 (sex),
            // matching getPageTitle and the fragment's checks.
            Fragment fragment = new DemoObjectFragment();
            Bundle args = new Bundle();
            args.putInt(DemoObjectFragment.ARG_OBJECT, i + 1); // Our object is just an integer :-P
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {return 4;}

        @Override
        public CharSequence getPageTitle(int position)
        {
            if(position == 0)
                return "Город";
            else if(position == 1)
                return "Страна";
            else if(position == 2)
                return "Возраст";
            else
                return "Пол";
        }
    }

    public static class DemoObjectFragment extends Fragment
    {
        public static final String ARG_OBJECT = "object";

        private ListView listView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(
                    R.layout.fragment_details, container, false);

            listView = (ListView) rootView.findViewById(R.id.listView);

            Bundle args = getArguments();
            DetailsAdapter detailsAdapter = null;
            // Argument values 1 to 4 select the city, country, age or sex list. The sex list uses
            // the adapter's four-argument form with true. Any other value leaves the adapter null.
            if(args.getInt(ARG_OBJECT) == 1) detailsAdapter = new DetailsAdapter(getActivity(),listCity,allVotes);
            if(args.getInt(ARG_OBJECT) == 2) detailsAdapter = new DetailsAdapter(getActivity(),listCountry,allVotes);
            if(args.getInt(ARG_OBJECT) == 3) detailsAdapter = new DetailsAdapter(getActivity(),listAge,allVotes);
            if(args.getInt(ARG_OBJECT) == 4) detailsAdapter = new DetailsAdapter(getActivity(),listSex,allVotes,true);

            listView.setAdapter(detailsAdapter);

            return rootView;
        }
    }
}
