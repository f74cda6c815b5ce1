/*
 * Lets the user pick optional search filters by age range, sex, country and city, stores the picks
 * in static fields and then opens CategoryActivity. Each filter has a checkbox whose listener
 * shows or hides its controls, and setHide hides those controls at start. On creation the country
 * list is fetched with getAllCountries, and the cities of the first country are then fetched with
 * getAllCities. Each later country selection fetches that country's cities again. The search
 * button reads only the ticked filters and writes an empty string for every other one.
 */
package com.melrevia.selections.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.melrevia.selections.R;
import com.melrevia.selections.digital_ocean.DigitalOceanApi;
import com.melrevia.selections.digital_ocean.ServerEntityBuilder;
import com.melrevia.selections.utils.DeclensionManager;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FiltersActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private Button searchBTN;
    private CrystalRangeSeekbar ageRSB;
    private TextView minTV;
    private TextView maxTV;
    private RadioButton manRB;
    private RadioButton womanRB;
    private RadioGroup sexRG;
    /**
     * Raw country array from getAllCountries. The country spinner's items are built from it in the
     * same order, so a spinner position can be used directly as an index here to look up the
     * countryID.
     */
    private JSONArray resultCountry;
    private Spinner countrySP;
    private Spinner citySP;

    private CheckBox ageCB;
    private CheckBox sexCB;
    private CheckBox countryCB;
    private CheckBox cityCB;

    private LinearLayout cityLL;

    /**
     * Each adapter is the one currently set on its spinner and is replaced on every successful
     * load. The search handler reads the selected text through these adapters.
     */
    private ArrayAdapter<String> spinnerArrayAdapterCountry;
    private ArrayAdapter<String> spinnerArrayAdapterCity;

    /**
     * Written only when the search button is pressed, and an empty string means the filter is off.
     * The age bounds are kept as digit strings.
     */
    public static String minAgeFilter = "";
    public static String maxAgeFilter = "";
    public static String sexFilter = "";
    public static String countryFilter = "";
    public static String cityFilter = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filters);
        enableHomeUpBack();
        checkSubscribeGroup();

        searchBTN = (Button) findViewById(R.id.searchBTN);

        ageCB = (CheckBox) findViewById(R.id.ageCB);
        sexCB = (CheckBox) findViewById(R.id.sexCB);
        countryCB = (CheckBox) findViewById(R.id.countryCB);
        cityCB = (CheckBox) findViewById(R.id.cityCB);
        cityLL = (LinearLayout) findViewById(R.id.cityLL);
        // The city row stays hidden until the country checkbox is ticked, because cities are
        // loaded per selected country.
        cityLL.setVisibility(View.GONE);

        ageCB.setOnCheckedChangeListener(this);
        sexCB.setOnCheckedChangeListener(this);
        countryCB.setOnCheckedChangeListener(this);
        cityCB.setOnCheckedChangeListener(this);

        ageRSB = (CrystalRangeSeekbar) findViewById(R.id.ageRSB);
        minTV = (TextView) findViewById(R.id.minTV);
        maxTV = (TextView) findViewById(R.id.maxTV);
        sexRG = (RadioGroup) findViewById(R.id.sexRG);
        countrySP = (Spinner) findViewById(R.id.countrySP);
        citySP = (Spinner) findViewById(R.id.citySP);

        manRB = (RadioButton) findViewById(R.id.manRB);
        // Man is preselected, so with the sex filter on and nothing changed the search writes "2".
        manRB.setChecked(true);

        // The range is 10 to 99, and the labels below are set to the same ends so the search
        // handler has numbers to read even if the thumbs are never moved.
        ageRSB.setMinValue(10);
        ageRSB.setMaxValue(99);

        minTV.setText("10 лет");
        maxTV.setText("99 лет");

        // Labels change only when a thumb is released, and the search handler parses the labels
        // rather than the seek bar, so the age filter holds the last released values.
        ageRSB.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {

                // Each label is the number, a space, then the word form DeclensionManager picks
                // for that number. The space matters because the search handler splits on
                // whitespace: a label of 25 followed by a word yields "25".
                minTV.setText(minValue + " " + DeclensionManager.declension(minValue.intValue(), "год", "года", "лет"));
                maxTV.setText(maxValue + " " + DeclensionManager.declension(maxValue.intValue(), "год", "года", "лет"));

            }
        });


        // Position i indexes resultCountry directly. This works because the adapter, and so any
        // selection, exists only after resultCountry has been assigned.
        countrySP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                List<NameValuePair> params = ServerEntityBuilder.getEntity(getActivity());

                try {
                    // If the entry has no countryID, the exception is only printed and the request
                    // below still goes out without that parameter.
                    params.add(new BasicNameValuePair("countryID", resultCountry.getJSONObject(i).getString("countryID")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The city list is rebuilt from the _id.value text of each result entry, in the
                // order the server returns them.
                DigitalOceanApi.requestPost(params, "getAllCities", new DigitalOceanApi.OnServerListener() {
                    @Override
                    public void success(JSONObject jsonObject) {
                        try {
                            JSONArray result = jsonObject.getJSONArray("result");
                            List<String> list = new ArrayList<String>();
                            for (int i = 0; i < result.length(); i++) {
                                list.add(result.getJSONObject(i).getJSONObject("_id").getString("value"));
                            }
                            spinnerArrayAdapterCity = new ArrayAdapter<String>(getApplicationContext(), R.layout.layout_spinner, list);
                            spinnerArrayAdapterCity.setDropDownViewResource(R.layout.layout_spinner);
                            citySP.setAdapter(spinnerArrayAdapterCity);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failure() {
                        // the previous country's cities no longer apply
                        citySP.setAdapter(null);
                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // The country list is requested once per creation, and its failure handler does nothing.
        // The country spinner then stays without an adapter, so the search writes an empty country
        // filter.
        DigitalOceanApi.requestPost(ServerEntityBuilder.getEntity(getActivity()), "getAllCountries", new DigitalOceanApi.OnServerListener() {
            @Override
            public void success(JSONObject jsonObject) {

                try {

                    // Assigned before the adapter is set, so the selection listener above can
                    // index it.
                    resultCountry = jsonObject.getJSONArray("result");

                    List<String> list = new ArrayList<String>();

                    for (int i = 0; i < resultCountry.length(); i++) {
                        list.add(resultCountry.getJSONObject(i).getJSONObject("_id").getString("value"));
                    }

                    spinnerArrayAdapterCountry = new ArrayAdapter<String>(getApplicationContext(), R.layout.layout_spinner, list);
                    spinnerArrayAdapterCountry.setDropDownViewResource(R.layout.layout_spinner);
                    countrySP.setAdapter(spinnerArrayAdapterCountry);

                    List<NameValuePair> params = ServerEntityBuilder.getEntity(getActivity());

                    try {
                        // Cities for the first country are requested at once to fill the city
                        // spinner. An empty country array makes getJSONObject(0) throw, the inner
                        // catch only prints it, and the request goes out without countryID.
                        params.add(new BasicNameValuePair("countryID", resultCountry.getJSONObject(0).getString("countryID")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Mirrors the request in the selection listener, but on failure this one
                    // leaves the city spinner as it is.
                    DigitalOceanApi.requestPost(params, "getAllCities", new DigitalOceanApi.OnServerListener() {
                        @Override
                        public void success(JSONObject jsonObject) {
                            try {
                                JSONArray result = jsonObject.getJSONArray("result");
                                List<String> list = new ArrayList<String>();
                                for (int i = 0; i < result.length(); i++) {
                                    list.add(result.getJSONObject(i).getJSONObject("_id").getString("value"));
                                }
                                spinnerArrayAdapterCity = new ArrayAdapter<String>(getApplicationContext(), R.layout.layout_spinner, list);
                                spinnerArrayAdapterCity.setDropDownViewResource(R.layout.layout_spinner);
                                citySP.setAdapter(spinnerArrayAdapterCity);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failure() {

                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void failure() {

            }
        });

        // Starts with the age, sex, country and city controls hidden, so only the checkboxes show
        // until one is ticked.
        setHide();

        searchBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each bound is the first whitespace-separated token of its label. Untouched
                // thumbs give "10" and "99".
                if (ageCB.isChecked()) {
                    minAgeFilter = ("" + minTV.getText()).split("\\s+")[0];
                    maxAgeFilter = ("" + maxTV.getText()).split("\\s+")[0];
                } else {
                    minAgeFilter = "";
                    maxAgeFilter = "";
                }

                if (sexCB.isChecked()) {
                    // Any state other than man checked gives "1".
                    sexFilter = manRB.isChecked() ? "2" : "1";
                } else {
                    sexFilter = "";
                }

                // A filter with nothing to choose from (list not loaded or empty) stays off.
                if (countryCB.isChecked() && countrySP.getSelectedItem() != null) {
                    // The stored value is the displayed country name, the _id.value text, not the
                    // countryID sent to getAllCities.
                    countryFilter = spinnerArrayAdapterCountry.getItem(countrySP.getSelectedItemPosition());
                } else {
                    countryFilter = "";
                }

                // Unticking the country box also unticks this one, so a city filter is only set
                // while the country box is ticked.
                if (cityCB.isChecked() && citySP.getSelectedItem() != null) {
                    cityFilter = spinnerArrayAdapterCity.getItem(citySP.getSelectedItemPosition());
                } else {
                    cityFilter = "";
                }

                // The filters reach the next screen only through the static fields; the intent
                // carries no extras.
                Intent intent = new Intent(getActivity(), CategoryActivity.class);
                startActivity(intent);

            }
        });

    }

    /**
     * Hides every control that onCheckedChanged toggles except cityLL, which onCreate has already
     * hidden.
     */
    private void setHide() {
        maxTV.setVisibility(View.GONE);
        minTV.setVisibility(View.GONE);
        ageRSB.setVisibility(View.GONE);

        sexRG.setVisibility(View.GONE);

        countrySP.setVisibility(View.GONE);

        citySP.setVisibility(View.GONE);
    }

    /**
     * One listener handles all four checkboxes. Hiding a control does not reset its value; the
     * search handler checks each checkbox state instead. Only hiding the city row unticks the city
     * checkbox.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each branch compares the sender against one field, so only these four checkboxes change
        // anything.
        if (buttonView.equals(ageCB)) {
            if (isChecked) {
                maxTV.setVisibility(View.VISIBLE);
                minTV.setVisibility(View.VISIBLE);
                ageRSB.setVisibility(View.VISIBLE);
            } else {
                maxTV.setVisibility(View.GONE);
                minTV.setVisibility(View.GONE);
                ageRSB.setVisibility(View.GONE);
            }
        }

        if (buttonView.equals(sexCB)) {
            if (isChecked) {
                sexRG.setVisibility(View.VISIBLE);
            } else {
                sexRG.setVisibility(View.GONE);
            }
        }

        if (buttonView.equals(countryCB)) {
            if (isChecked) {
                countrySP.setVisibility(View.VISIBLE);
                // Showing the row does not show the city spinner; its visibility is set by the
                // city checkbox.
                cityLL.setVisibility(View.VISIBLE);
            } else {
                countrySP.setVisibility(View.GONE);
                cityLL.setVisibility(View.GONE);
                // a hidden city filter is off
                cityCB.setChecked(false);
            }
        }

        if (buttonView.equals(cityCB)) {
            if (isChecked) {
                citySP.setVisibility(View.VISIBLE);
            } else {
                citySP.setVisibility(View.GONE);
            }
        }
    }
}
