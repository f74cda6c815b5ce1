/*
 * Binds each candidate JSON object to a list row showing its vote count with a matching word form,
 * its short name and a coloured circle. It keeps the array reference it is given, so the rows show
 * the same objects RatingActivity computed shares for.
 */
package com.melrevia.selections.view.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.github.pavlospt.CircleView;
import com.melrevia.selections.R;
import com.melrevia.selections.utils.DeclensionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// адаптер
public class RatingAdapter extends BaseAdapter {
    private Context ctx;
    private LayoutInflater lInflater;
    private JSONArray candidates;

    public RatingAdapter(Context context, JSONArray candidates) {
        ctx = context;
        this.candidates = candidates;
        if (ctx!=null)
        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return candidates.length();
    }

    /**
     * On a bad index an empty object is returned. Each field lookup in getView then throws and is
     * caught separately, so one missing key does not stop the other fields being filled.
     */
    @Override
    public JSONObject getItem(int position) {
        JSONObject jsonObject;
        try {
            jsonObject= candidates.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject=new JSONObject();
        }
        return jsonObject;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = lInflater.inflate(R.layout.item_user, parent, false);
        }

        JSONObject candidate = getCandidate(position);

        CircleView colorLL=(CircleView)view.findViewById(R.id.colorLL);
        TextView nameTV=(TextView)view.findViewById(R.id.nameTV);
        TextView percentTV=(TextView)view.findViewById(R.id.percentTV);
        try {
            // The count is read once as a string for display and once as an int to pick the word
            // form from the three given.
            percentTV.setText(candidate.getString("all_votes")+DeclensionManager.declension(candidate.getInt("all_votes")," голос"," голоса"," голосов"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            nameTV.setText(candidate.getString("shortName"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {

            // Both the fill and the background take the candidate's "color", which
            // Color.parseColor reads from forms such as #RRGGBB or #AARRGGBB. This matches the
            // slice colour in the rating pie chart.
            colorLL.setFillColor(Color.parseColor(candidate.getString("color")));
            colorLL.setBackgroundColor(Color.parseColor(candidate.getString("color")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }

    JSONObject getCandidate(int position) {
        return getItem(position);
    }


}
