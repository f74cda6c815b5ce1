/*
 * Shows a single-choice list of candidates with photo, short name and age, and tracks which row is
 * selected. The host sets the selection with setSelection, which redraws the list so that getView
 * highlights that row and checks its box. getSelectPosition and getSelectNumberCandidate then
 * report the choice. Rows reuse their views through a ViewHolder stored in the view's tag.
 */
package com.melrevia.selections.view.adapters;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrevia.selections.R;
import com.melrevia.selections.loging.L;
import com.melrevia.selections.utils.DeclensionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// адаптер
public class SelectCandidateAdapter extends BaseAdapter {
    private Context ctx;
    private LayoutInflater lInflater;
    private JSONArray candidates;

    public SelectCandidateAdapter(Context context, JSONArray candidates) {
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

        // Inflation and the findViewById lookups happen only when no recycled view is given; a
        // recycled view brings its holder back through getTag.
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = lInflater.inflate(R.layout.item_near_user, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.avatarIV = (ImageView) convertView
                    .findViewById(R.id.avatarIV);

            viewHolder.shortName = (TextView) convertView
                    .findViewById(R.id.shortName);

            viewHolder.age = (TextView) convertView
                    .findViewById(R.id.age);

            viewHolder.contentLL = (LinearLayout) convertView
                    .findViewById(R.id.contentLL);

            viewHolder.selectCB = (CheckBox) convertView.findViewById(R.id.selectCB);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Catches everything. The row is cleared first, so a missing key or non-numeric age leaves
        // it blank rather than showing the previous candidate.
        viewHolder.shortName.setText("");
        viewHolder.age.setText("");
        // Clearing cancels any pending image load on the recycled view, so an earlier candidate's
        // photo cannot land on this row.
        Glide.clear(viewHolder.avatarIV);
        try {
            JSONObject candidate = getItem(position);

            viewHolder.shortName.setText(candidate.getString("shortName"));
            // Age is read as a string, shown as is, and parsed to pick the word form. For "25",
            // the text is 25 followed by the form chosen for the count 25.
            viewHolder.age.setText(candidate.getString("age") + " " + DeclensionManager.declension(Integer.parseInt(candidate.getString("age")),"год","года","лет"));

            Glide.with(ctx)
                    .load(candidate.getString("photo_path"))
                    .centerCrop()
                    .placeholder(new ColorDrawable(ctx.getResources().getColor(R.color.black_alpha_30)))
                    .crossFade()
                    .into(viewHolder.avatarIV);
        } catch (Exception e) {
        }

        // Background and checkbox are reset for every row, because a recycled view may come from
        // the selected row. Only the row at selectPosition gets the select colour and a checked
        // box.
        viewHolder.contentLL.setBackgroundColor(ctx.getResources().getColor(R.color.white));

        if (selectPosition!=null&&selectPosition == position) {
            L.d("getView setSelection = "+selectPosition);
            viewHolder.contentLL.setBackgroundColor(ctx.getResources().getColor(R.color.select));
        }

        if (selectPosition!=null&&selectPosition == position ) {
            viewHolder.selectCB.setChecked(true);
        }else {
            viewHolder.selectCB.setChecked(false);
        }
        return convertView;
    }

    /**
     * A 0-based index into candidates. null means nothing is selected, and then no row is
     * highlighted.
     */
    private Integer selectPosition=null;

    public void setSelection(Integer position) {
        L.d("setSelection = "+position);
        selectPosition=position;
        notifyDataSetChanged();
    }

    /**
     * Returns the selection as a 1-based position: index 0 gives 1.
     */
    public Integer getSelectPosition() {
        return (selectPosition+1);
    }

    /**
     * Returns the chosen candidate's "number". For an out-of-range index, getItem yields an empty
     * object, getInt throws, and -1 is returned.
     */
    public Integer getSelectNumberCandidate() {
        Integer number = -1;
        try {
            number =  getItem(selectPosition).getInt("number");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return number;
    }

    static class ViewHolder {
        public ImageView avatarIV;
        public LinearLayout contentLL;
        public TextView shortName;
        public TextView age;
        public CheckBox selectCB;
    }

}
