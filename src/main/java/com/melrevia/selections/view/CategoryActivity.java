/*
 * Shows vote statistics for candidates under the filters chosen in FiltersActivity: a pie chart, a
 * total-votes header and a rated list. onCreate reads FiltersActivity's static filter values and
 * turns each non-empty one into both a title part and a request parameter. It then posts them to
 * the server's getCandidatesByFilters call. updateWithFilterData joins the reply's per-candidate
 * totals with RatingActivity's candidate list, fills this screen's candidates array, computes
 * percentages and binds the chart, adapter and total.
 */
package com.melrevia.selections.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melrevia.selections.R;
import com.melrevia.selections.digital_ocean.DigitalOceanApi;
import com.melrevia.selections.digital_ocean.ServerEntityBuilder;
import com.melrevia.selections.loging.L;
import com.melrevia.selections.utils.DeclensionManager;
import com.melrevia.selections.view.adapters.RatingAdapter;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import im.dacer.androidcharts.PieHelper;
import im.dacer.androidcharts.PieView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryActivity extends BaseActivity
{
    private ListView raitingLV;
    private PieView statPV;
    private RatingAdapter ratingAdapter;
    private TextView allVotesTV,friendsTV,filtersTV;
    /**
     * Filtered copies of RatingActivity's candidates, each with all_votes and percent added;
     * updateWithFilterData only appends to it.
     */
    public JSONArray candidates = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raiting);

        enableHomeUpBack();

        raitingLV = (ListView) findViewById(R.id.raitingLV);
        View headerLayout = getLayoutInflater().inflate(R.layout.layout_header_rating,null);
        statPV = (PieView) headerLayout.findViewById(R.id.statPV);
        allVotesTV = (TextView) headerLayout.findViewById(R.id.allVotesTV);
        friendsTV = (TextView) headerLayout.findViewById(R.id.friendsTV);
        // The shared header's friends and filters labels are hidden on this screen.
        friendsTV.setVisibility(View.GONE);
        filtersTV = (TextView) headerLayout.findViewById(R.id.filtersTV);
        filtersTV.setVisibility(View.GONE);

        statPV.setOnPieClickListener(new PieView.OnPieClickListener()
        {
            @Override
            public void onPieClick(int i)
            {
            }
        });
        // The header is added before setAdapter, which older ListView versions require.
        raitingLV.addHeaderView(headerLayout);

        // Base parameters come from ServerEntityBuilder; each set filter appends its own pair
        // below.
        List<NameValuePair> nameValuePairList = ServerEntityBuilder.getEntity(getApplicationContext());

        // the title lists the active filters
        setTitle("");
        if(FiltersActivity.minAgeFilter != null && !FiltersActivity.minAgeFilter.isEmpty()) {
            setTitle("от " + FiltersActivity.minAgeFilter);
            nameValuePairList.add(new BasicNameValuePair("minAge", FiltersActivity.minAgeFilter));
        }
        if(FiltersActivity.maxAgeFilter != null && !FiltersActivity.maxAgeFilter.isEmpty()) {
            // With only a max age set, the title starts with " до" because it was cleared to empty
            // above. maxAgeFilter must parse as an integer so DeclensionManager can pick the word
            // form. For example, min 18 and max 25 give "от 18 до 25" plus the form chosen for 25.
            setTitle(getTitle() + " до " + FiltersActivity.maxAgeFilter
                    + DeclensionManager.declension(Integer.parseInt(FiltersActivity.maxAgeFilter)
                    , " года", " лет"," лет"));
            nameValuePairList.add(new BasicNameValuePair("maxAge", FiltersActivity.maxAgeFilter));
        }
        if(FiltersActivity.sexFilter != null && !FiltersActivity.sexFilter.isEmpty()) {
            // A sex value of 1 picks the first label, and any other number picks the second.
            setTitle(getTitle() + ", " + (Integer.parseInt(FiltersActivity.sexFilter) == 1 ? "Женский" : "Мужской"));
            nameValuePairList.add(new BasicNameValuePair("sex", FiltersActivity.sexFilter));
        }
        if(FiltersActivity.countryFilter != null && !FiltersActivity.countryFilter.isEmpty()) {
            setTitle(getTitle() + ", " + FiltersActivity.countryFilter);
            nameValuePairList.add(new BasicNameValuePair("country", FiltersActivity.countryFilter));
        }
        if(FiltersActivity.cityFilter != null && !FiltersActivity.cityFilter.isEmpty()) {
            setTitle(getTitle() + ", " + FiltersActivity.cityFilter);
            nameValuePairList.add(new BasicNameValuePair("city", FiltersActivity.cityFilter));
        }
        // With no filters set, the title falls back to a fixed word.
        if (getTitle().toString().isEmpty()) setTitle("Статистика");

        // Only success is handled. On failure, no chart, adapter or total is bound.
        DigitalOceanApi.requestPost(nameValuePairList, "getCandidatesByFilters", new DigitalOceanApi.OnServerListener()
        {
            @Override
            public void success(JSONObject json)
            {
                L.d("registerUser successfully json = " + json);
                try
                {
                    // result holds one object per candidate, with an _id.value and total_votes.
                    JSONArray jsonArray = json.getJSONArray("result");
                    updateWithFilterData(jsonArray);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure() {}
        });
    }

    /**
     * Joins each server row to the RatingActivity candidate whose number equals the row's
     * _id.value. The output follows RatingActivity's order, and candidates with no matching row
     * are left out.
     */
    private void updateWithFilterData(JSONArray jsonArray)
    {
        for (int i = 0; i < RatingActivity.candidates.length(); i++)
        {
            for (int j = 0; j < jsonArray.length(); j++)
            {
                try
                {
                    int selected_id = jsonArray.getJSONObject(j).getJSONObject("_id").getInt("value");
                    int id = RatingActivity.candidates.getJSONObject(i).getInt("number");
                    if (selected_id == id)
                    {
                        // Copies the object through a string round trip so that adding all_votes
                        // leaves RatingActivity's shared objects unchanged.
                        JSONObject jsonObject = new JSONObject(RatingActivity.candidates.getJSONObject(i).toString());
                        jsonObject.put("all_votes",jsonArray.getJSONObject(j).getInt("total_votes"));
                        candidates.put(jsonObject);
                    }
                }
                catch (JSONException e)
                {
                    // A malformed pair is skipped, and both loops carry on.
                    e.printStackTrace();
                }
            }
        }

        try
        {
            ArrayList<PieHelper> pieHelperArrayList = new ArrayList<>();
            Integer all_votes = 0;
            for (int i = 0; i < candidates.length(); i++)
            {
                // Sums the matched candidates' votes; this total is the denominator for every
                // percent.
                all_votes += candidates.getJSONObject(i).getInt("all_votes");
            }

            for (int i = 0; i < candidates.length(); i++)
            {
                JSONObject candidate = candidates.getJSONObject(i);
                Integer current_votes = candidate.getInt("all_votes");
                // Example: votes of 30 and 10 give a total of 40, so the percents are 75 and 25,
                // stored as strings. If the total is 0, the float division 0/0 is NaN and
                // Math.round returns 0.
                candidate.put("percent",""+Math.round((float) current_votes/all_votes*100));
                // Each pie slice uses the same rounded percent and is colored by parsing the
                // candidate's color string.
                PieHelper pieHelper = new PieHelper(Math.round((float) current_votes/all_votes*100), Color.parseColor(candidate.getString("color")));
                pieHelperArrayList.add(pieHelper);
            }

            statPV.setDate(pieHelperArrayList);
            statPV.showPercentLabel(true);

            ratingAdapter = new RatingAdapter(getActivity(),candidates);
            raitingLV.setAdapter(ratingAdapter);

            // The total label's word form for all_votes comes from DeclensionManager's three
            // forms.
            allVotesTV.setText("По выборке " + all_votes
                    +DeclensionManager.declension(all_votes, " голос", " голоса", " голосов"));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
