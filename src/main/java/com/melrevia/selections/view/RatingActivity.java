/*
 * Shows the candidate rating screen, but only after the user has published a post or bought
 * unlimited access. Once unlocked, it fetches candidates from the server and works out each one's
 * share of all votes. It draws those shares as a pie chart in a list header and lists the
 * candidates below it; tapping a row opens that candidate's details. While locked, the post and
 * buy buttons run their flows and, on success, call initContent again to rebuild the screen. The
 * fetched array is kept in the static candidates field, which FriendsAdapter also reads.
 */
package com.melrevia.selections.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevia.selections.R;
import com.melrevia.selections.digital_ocean.DigitalOceanApi;
import com.melrevia.selections.digital_ocean.ServerEntityBuilder;
import com.melrevia.selections.preferences.AppPreferences;
import com.melrevia.selections.utils.CheckToGooglePlay;
import com.melrevia.selections.utils.DeclensionManager;
import com.melrevia.selections.view.adapters.RatingAdapter;
import com.vk.sdk.VKSdk;

import im.dacer.androidcharts.PieHelper;
import im.dacer.androidcharts.PieView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RatingActivity extends BaseActivity {

    private ListView raitingLV;
    private RatingAdapter ratingAdapter;
    private Integer isHide = 0;
    private Integer selectCandidate = 0;
    private Button postBTN;
    private LinearLayout contentLL;
    private RelativeLayout lockRL;
    private Button buyBTN;
    private Button voteBTN;

    /**
     * Set only by a successful getCandidates response and null until then. The row click handler
     * indexes it and FriendsAdapter reads it, so both depend on that request having finished. Each
     * element also gains a "percent" string once loaded.
     */
    public static JSONArray candidates;
    private TextView filtersTV;
    private TextView allVotesTV;
    private TextView friendsTV;

    private PieView statPV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_raiting);
        VKSdk.initialize(getApplicationContext());
        initContent();
    }

    /**
     * The raitingLV == null check makes this build the unlocked content at most once. The locked
     * branch never sets raitingLV, so a later call from the post or buy callbacks can still build
     * it, if the preferences then report a post or purchase.
     */
    private void initContent() {
        if (raitingLV == null) {
            contentLL = (LinearLayout) findViewById(R.id.contentLL);
            lockRL = (RelativeLayout) findViewById(R.id.lockRL);
            initPurchase();

            if (AppPreferences.getAddPost(getApplicationContext())||AppPreferences.getWithoutLimit(getApplicationContext())) {
                contentLL.setVisibility(View.VISIBLE);
                lockRL.setVisibility(View.GONE);

                new CheckToGooglePlay(getActivity()).showDialog();

                raitingLV = (ListView) findViewById(R.id.raitingLV);

                // The header holds the pie chart, the vote total and the links to filters and
                // friends. It becomes list item 0, which shifts every candidate row down by one.
                final View header = getLayoutInflater().inflate(R.layout.layout_header_rating, null);
                statPV = (PieView) header.findViewById(R.id.statPV);
                allVotesTV = (TextView) header.findViewById(R.id.allVotesTV);
                friendsTV = (TextView) header.findViewById(R.id.friendsTV);
                filtersTV = (TextView) header.findViewById(R.id.filtersTV);

                filtersTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent= new Intent(getActivity(),FiltersActivity.class);
                        startActivity(intent);
                    }
                });

                if (AppPreferences.getAddPost(getApplicationContext())) {
                }

                // Final so the server callback can append to it; it starts empty on each build.
                final ArrayList<PieHelper> pieHelperArrayList = new ArrayList<>();
                statPV.setOnPieClickListener(new PieView.OnPieClickListener() {
                    @Override
                    public void onPieClick(int position) {
                    }
                });
                friendsTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent= new Intent(getActivity(),FriendsActivity.class);
                        startActivity(intent);
                    }
                });
                raitingLV.addHeaderView(header);
                raitingLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 is the header, so it is ignored, and a row at position p
                        // reads candidates index p - 1. For example, the first candidate row is
                        // position 1 and reads index 0.
                        if (position!=0) {
                            Intent intent = new Intent(getActivity(), DetailsActivity.class);
                            try {
                                // If any key is missing, the JSONException is caught and the
                                // details screen still starts, carrying only the extras put before
                                // the failure. "percent" was stored as a string; getInt converts
                                // it back to a number.
                                intent.putExtra(DetailsActivity.CANDIDATE_ID, candidates.getJSONObject((position-1)).getInt("number"));
                                intent.putExtra(DetailsActivity.NAME, candidates.getJSONObject((position-1)).getString("shortName"));
                                intent.putExtra(DetailsActivity.AGE, Integer.parseInt(candidates.getJSONObject((position-1)).getString("age")));
                                intent.putExtra(DetailsActivity.PERCENT, candidates.getJSONObject((position-1)).getInt("percent"));
                                intent.putExtra(DetailsActivity.ALL_VOTES, candidates.getJSONObject(position-1).getInt("all_votes"));
                                intent.putExtra(DetailsActivity.PHOTO_PATH, candidates.getJSONObject(position-1).getString("photo_path"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            startActivity(intent);
                        }
                    }
                });


                // candidates, the chart and the list are set only in success. failure changes
                // nothing, so the header stays without data.
                DigitalOceanApi.requestPost(ServerEntityBuilder.getEntity(getActivity()), "getCandidates",  new DigitalOceanApi.OnServerListener() {
                    @Override
                    public void success(JSONObject jsonObject) {
                        try {
                            candidates= jsonObject.getJSONArray("candidates");

                            // Count number of votes
                            Integer all_votes = 0;
                            // The first pass totals all votes so the second pass can turn each
                            // count into a share.
                            for(int i = 0; i < candidates.length(); i++){
                                all_votes =all_votes+candidates.getJSONObject(i).getInt("all_votes");
                            }
                            for(int i = 0; i < candidates.length(); i++){
                                JSONObject currentCandidate= candidates.getJSONObject(i);
                                Integer current_votes = currentCandidate.getInt("all_votes");
                                // Shares are rounded to whole percents. With counts 1, 1 and 1,
                                // each gets round(33.33) = 33, so the shares need not add up to
                                // 100. With a total of zero, the float division gives NaN, which
                                // Math.round turns into 0.
                                currentCandidate.put("percent",Math.round((float) current_votes / all_votes * 100)+"");
                                // The slice uses the same rounded share and the candidate's own
                                // "color" string, which must be in a form Color.parseColor
                                // accepts, such as #RRGGBB.
                                pieHelperArrayList.add(new PieHelper(Math.round((float) current_votes / all_votes * 100), Color.parseColor(currentCandidate.getString("color"))));
                            }
                            // Add data to the chart, fill the list up and draw
                            statPV.setDate(pieHelperArrayList);

                            statPV.showPercentLabel(true);

                            ratingAdapter = new RatingAdapter(getActivity(),candidates);
                            raitingLV.setAdapter(ratingAdapter);
                            // The total is passed with three word forms, so the label's suffix
                            // follows the count.
                            allVotesTV.setText("Всего: "+all_votes+DeclensionManager.declension(all_votes," голос"," голоса"," голосов"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failure() {

                    }
                });

            } else {
                // Locked state: the post and buy buttons are wired here, and each success callback
                // calls initContent again.
                contentLL.setVisibility(View.GONE);
                lockRL.setVisibility(View.VISIBLE);

                postBTN = (Button) findViewById(R.id.postBTN);
                postBTN.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendPost(new OnAddPostListener() {
                            @Override
                            public void onSuccess() {

                                initContent();
                            }

                            @Override
                            public void onError() {

                            }
                        });
                    }
                });
                buyBTN = (Button) findViewById(R.id.buyBTN);

                buyBTN.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        buyPayed(new OnBuyPayedListener() {
                            @Override
                            public void onSuccess() {
                                initContent();
                            }

                            @Override
                            public void onError() {

                            }
                        });
                    }
                });
            }
        }
    }
}
