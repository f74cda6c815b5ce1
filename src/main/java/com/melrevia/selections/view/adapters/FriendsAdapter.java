/*
 * Lists friends from a JSON array of users. Each row shows the friend's name and photo from a
 * matching profile map, plus the candidate they chose. Profiles are matched by comparing the map's
 * "id", as a string, with the user's "user_id". The candidate name comes from the static
 * RatingActivity.candidates array, by matching its "number" to the user's "select_candidate".
 */
package com.melrevia.selections.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.melrevia.selections.R;
import com.melrevia.selections.utils.PicassoCrutch;
import com.melrevia.selections.view.RatingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// адаптер
public class FriendsAdapter extends BaseAdapter {
    private Context ctx;
    private LayoutInflater lInflater;
    private JSONArray users;
    /**
     * Holds only the profiles whose id belongs to one of users; it is filled once by
     * saveOnlyExist.
     */
    private List<Map<String, Object>> infoList = new ArrayList<>();


    public FriendsAdapter(Context context, JSONArray users, List<Map<String, Object>> infoList) {
        ctx = context;
        // users must be set before saveOnlyExist, which reads it to build the id list.
        this.users = users;
        saveOnlyExist(infoList);
        if (ctx!=null)
        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Collects each user_id as a string, skipping users without one, then keeps each profile whose
     * id is in that list. Profiles with duplicate ids are all kept, and findInfo returns the
     * first. Every profile map must have an "id" entry, because toString() is called on it.
     */
    private void saveOnlyExist(List<Map<String, Object>> infoList) {
        List<String> usersId = new ArrayList<>();
        for (int i=0; i<users.length(); i++) {
            try {
                usersId.add(users.getJSONObject(i).getString("user_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        for (Map<String, Object> info : infoList) {
            if (usersId.contains(info.get("id").toString())) {
                this.infoList.add(info);
            }
        }
    }

    /**
     * Without a match, an empty profile is returned, so the row shows the placeholder name.
     */
    private Map<String,Object> findInfo(String id) {
        for (Map<String,Object> map: infoList) {
            if (map.get("id").toString().equals(id)) return map;
        }

        return new HashMap<>();
    }

    @Override
    public int getCount() {
        return users.length();
    }

    @Override
    public JSONObject getItem(int position) {
        JSONObject jsonObject;
        try {
            jsonObject= users.getJSONObject(position);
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
            view = lInflater.inflate(R.layout.item_friends, parent, false);
        }

        JSONObject user = getUser(position);
        // Stays null only when the user has no "user_id"; then none of the row's views are set.
        Map<String, Object> info = null;
        try {
            info = findInfo(user.getString("user_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (info!=null) {

            RoundedImageView photoIV = (RoundedImageView) view.findViewById(R.id.photoIV);
            TextView nameTV = (TextView) view.findViewById(R.id.nameTV);
            TextView selectTV = (TextView) view.findViewById(R.id.selectTV);

            try {
                // Requires RatingActivity.candidates to be loaded. The choice is found by matching
                // "number" with select_candidate; with no match, selectTV stays empty.
                selectTV.setText("");
                for (int i = 0; i < RatingActivity.candidates.length(); i++) {
                    if (RatingActivity.candidates.getJSONObject(i).getInt("number") == user.getInt("select_candidate")) {
                        selectTV.setText("Выбор: " + RatingActivity.candidates.getJSONObject(i).getString("shortName"));
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Any exception here is caught, including the null lookup for a missing first or last
            // name, so either missing field gives the generic "Друг" name.
            try {
                nameTV.setText(info.get("first_name").toString() + " " + info.get("last_name").toString());
            } catch (Exception e) {
                e.printStackTrace();
                nameTV.setText("Друг");
            }
            try {
                // A missing "photo_50" entry throws the same way and is caught, so no image is
                // loaded.
                PicassoCrutch.loadRoundedImage(ctx, info.get("photo_50").toString(), photoIV);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return view;
    }

    JSONObject getUser(int position) {
        return getItem(position);
    }


}
