/*
 * Asks the server through checkVoter whether this VK user has voted, then either moves to
 * RatingActivity or builds the voting UI. The UI is a grid of candidates from getCandidates, with
 * a header showing the sum of their votes. Tapping a cell marks it in SelectCandidateAdapter. The
 * vote button confirms through a dialog with a hide checkbox. It then sends regVoter with the
 * token, the VK id, the hide flag, the profile fields held on UILApplication and the chosen
 * candidate number, and on success opens RatingActivity.
 */
package com.melrevia.selections.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melrevia.selections.R;
import com.melrevia.selections.UILApplication;
import com.melrevia.selections.digital_ocean.DigitalOceanApi;
import com.melrevia.selections.digital_ocean.ServerEntityBuilder;
import com.melrevia.selections.loging.L;
import com.melrevia.selections.preferences.AppPreferences;
import com.melrevia.selections.utils.DeclensionManager;
import com.melrevia.selections.view.adapters.SelectCandidateAdapter;
import com.vk.sdk.VKSdk;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    private Button voteBTN;
    private GridViewWithHeaderAndFooter candidateLV;
    private SelectCandidateAdapter selectCandidateAdapter;
    private TextView allVotesTV;
    private Integer selectCandidate = 0;
    private Integer isHide = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // No layout is set until checkVoter answers. Every view field is looked up in showUI, so
        // nothing may touch those fields before it runs.
        DigitalOceanApi.requestPost(ServerEntityBuilder.checkVoter(getActivity(), AppPreferences.getVkId(getApplicationContext())), "checkVoter", new DigitalOceanApi.OnServerListener() {
            @Override
            public void success(JSONObject jsonObject) {
                try {
                    // Only the string "1" counts as already voted. Any other value, or none, shows
                    // the voting UI.
                    if (jsonObject.getString("response").equals("1")) {
                        Intent intent = new Intent(getActivity(), RatingActivity.class);
                        startActivity(intent);
                        // finish removes this screen from the back stack, so going back from the
                        // rating screen does not return here.
                        finish();
                    } else {
                        showUI();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed answer falls back to the voting UI, the same as a not-voted
                    // answer.
                    showUI();
                }
            }

            @Override
            public void failure() {

            }
        });
    }

    private void showUI(){
        setContentView(R.layout.activity_main);
        VKSdk.initialize(getApplicationContext());

        final UILApplication app = ((UILApplication) getApplication());
        // The age, country, city and sex on the application object are only logged here and later
        // sent with the vote; this screen never sets them.
        L.d("app.age = " + app.age + "app.country = " + app.country + "app.city = " + app.city + "app.sex = " + app.sex);

        voteBTN = (Button) findViewById(R.id.voteBTN);
        candidateLV = (GridViewWithHeaderAndFooter) findViewById(R.id.candidateLV);

        candidateLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectCandidateAdapter.setSelection(i);
            }
        });

        View header = getLayoutInflater().inflate(R.layout.layout_header_main, null);
        // The header is added here, before getCandidates sets the adapter, and it holds the vote
        // total label.
        candidateLV.addHeaderView(header);

        allVotesTV = (TextView) header.findViewById(R.id.allVotesTV);

        voteBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Called only to see whether it throws. Any exception, including the null
                    // adapter before getCandidates answers, counts as no selection and stops the
                    // vote with a toast.
                    selectCandidateAdapter.getSelectPosition();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Вы не сделали выбор.", Toast.LENGTH_LONG).show();
                    return;
                }

                LayoutInflater layoutInflater = getActivity().getLayoutInflater();
                View content = layoutInflater.inflate(R.layout.layout_hide_friends, null);
                // Read when OK is pressed: ticked sends "1" as the hide flag and unticked sends
                // "0".
                final CheckBox hideCB = (CheckBox) content.findViewById(R.id.hideCB);

                new MaterialDialog.Builder(getActivity())
                        .customView(content, false)
                        .positiveText("OK")
                        .negativeText("ОТМЕНА")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // OK stays off until regVoter answers, so a vote is sent once.
                                dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
                                DigitalOceanApi.requestPost(ServerEntityBuilder.getRegisterEntity(getActivity(),
                                        AppPreferences.getTOKEN(getApplicationContext()),
                                        AppPreferences.getVkId(getApplicationContext()), hideCB.isChecked() ? "1" : "0",
                                        app.age, app.city, app.country, app.sex, "" + selectCandidateAdapter.getSelectNumberCandidate()), "regVoter", new DigitalOceanApi.OnServerListener() {
                                    @Override
                                    public void success(JSONObject jsonObject) {
                                        // Any successful answer opens the rating screen; the
                                        // response body is not inspected.
                                        Intent intent = new Intent(getActivity(), RatingActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }

                                    @Override
                                    public void failure() {
                                        // Re-enabling OK lets the user retry. The dialog is still
                                        // open because autoDismiss is off.
                                        dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
                                    }
                                });
                            }

                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog mMaterialDialog, DialogAction which) {
                                mMaterialDialog.dismiss();
                            }
                        })
                        .autoDismiss(false)
                        .show();

            }
        });

        DigitalOceanApi.requestPost(ServerEntityBuilder.getEntity(getActivity()), "getCandidates", new DigitalOceanApi.OnServerListener() {
            @Override
            public void success(JSONObject jsonObject) {
                try {

                    // The adapter is set before the total is summed. If any candidate lacks
                    // all_votes, the grid is still filled but the header text is never set.
                    selectCandidateAdapter = new SelectCandidateAdapter(getActivity(), jsonObject.getJSONArray("candidates"));
                    candidateLV.setAdapter(selectCandidateAdapter);
                    JSONArray candidates = jsonObject.getJSONArray("candidates");
                    Integer all_votes = 0;
                    // Three candidates with 10, 5 and 0 votes give a total of 15.
                    for (int i = 0; i < candidates.length(); i++) {
                        all_votes = all_votes + candidates.getJSONObject(i).getInt("all_votes");
                    }

                    // Each word form starts with a space because the number is concatenated
                    // without one.
                    allVotesTV.setText("Собрано " + all_votes + DeclensionManager.declension(all_votes, " голос", " голоса", " голосов"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failure() {

            }
        });
    }
}
