/*
 * Lists vote groups from a JSON array. Each row shows the group's label, taken from its "_id"
 * object, and its share of allVotes as a percentage. With isSex set, the label is chosen from a
 * numeric code instead of shown as text.
 */
package com.melrevia.selections.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrevia.selections.R;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailsAdapter extends BaseAdapter {
    private Context ctx;
    private LayoutInflater lInflater;
    private JSONArray groups;
    private Boolean isSex = false;
    /**
     * The denominator for every row's percentage. The caller supplies it; it is not derived from
     * groups.
     */
    private Integer allVotes=0;

    public DetailsAdapter(Context context, JSONArray groups, Integer allVotes) {
        this.allVotes=allVotes;
        ctx = context;
        this.groups = groups;
        if (ctx!=null)
        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public DetailsAdapter(Context context, JSONArray groups, Integer allVotes, boolean isSex) {
        this.allVotes=allVotes;
        this.isSex=isSex;
        ctx = context;
        this.groups = groups;
        if (ctx!=null)
            lInflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return groups.length();
    }

    /**
     * Falls back to an empty object on a bad index, so the key lookups in getView then fail and
     * are caught.
     */
    @Override
    public JSONObject getItem(int position) {
        JSONObject jsonObject;
        try {
            jsonObject= groups.getJSONObject(position);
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
            view = lInflater.inflate(R.layout.item_user_deatail, parent, false);
        }

        JSONObject group = getGroup(position);

        TextView nameTV=(TextView)view.findViewById(R.id.nameTV);
        TextView percentTV=(TextView)view.findViewById(R.id.percentTV);
        try {
            // The pattern keeps at most two decimals and drops trailing zeros. For example, 1 of 3
            // votes gives 33.333..., shown as "33.33%", and 1 of 2 gives "50%".
            DecimalFormat df2 = new DecimalFormat( "#.##" );
            String percent = df2.format((float) group.getInt("total_votes") / allVotes * 100);
            percentTV.setText(  percent + "%");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if(isSex){
                // Code 1 is labelled as women; any other value is labelled as men.
                if (group.getJSONObject("_id").getInt("value")==1) {
                    nameTV.setText("Женщины");
                } else {
                    nameTV.setText("Мужчины");
                }
            } else {
                nameTV.setText(group.getJSONObject("_id").getString("value"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty label, such as one from an empty "value" string, is replaced by the
        // undetermined placeholder.
        if (nameTV.getText().equals("")) nameTV.setText("Не определено");
        return view;
    }

    JSONObject getGroup(int position) {
        return getItem(position);
    }


}
