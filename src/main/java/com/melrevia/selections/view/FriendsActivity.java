/*
 * Loads the user's VK friends and shows them together with the app server's answer about them, and
 * offers a button that posts through sendPost. On creation it asks the VK API for up to 500
 * friends with photo_50. It joins their ids into one comma-separated string and sends it, with the
 * user's VK id, to the server's getVkFriends call. The server's result array and the VK user maps
 * together feed FriendsAdapter. A VK error restarts the same request after one second.
 */
package com.melrevia.selections.view;

import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melrevia.selections.R;
import com.melrevia.selections.digital_ocean.DigitalOceanApi;
import com.melrevia.selections.digital_ocean.ServerEntityBuilder;
import com.melrevia.selections.loging.L;
import com.melrevia.selections.preferences.AppPreferences;
import com.melrevia.selections.utils.ConverterUtil;
import com.melrevia.selections.view.adapters.FriendsAdapter;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsActivity extends BaseActivity {

    private RelativeLayout emptyRL;
    private ListView friendsLV;
    private FriendsAdapter friendsAdapter;
    private JSONArray friends;
    private Button postBTN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends);

        checkSubscribeGroup();

        enableHomeUpBack();
        friendsLV = (ListView) findViewById(R.id.friendsLV);
        emptyRL = (RelativeLayout) findViewById(R.id.emptyRL);
        postBTN = (Button) findViewById(R.id.postBTN);

        postBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both callbacks are empty, so this screen shows no outcome of the post.
                sendPost(new OnAddPostListener() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        });

        // emptyRL is shown while the list has no adapter or no rows, which includes the time spent
        // loading and any failed load.
        friendsLV.setEmptyView(emptyRL);

        VKRequest request = new VKRequest("friends.get", VKParameters.from("user_id",
                AppPreferences.getVkId(getActivity()), "count", 500, "fields", "photo_50"));

        request.setRequestListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                super.onComplete(response);
                L.d("response = " + response.json);
                try {
                    // Any parse or cast failure in this block is logged, and the list stays
                    // empty.
                    final List<Map<String, Object>> users = (List<Map<String, Object>>) ConverterUtil.jsonToMap(response.json.getJSONObject("response")).get("items");
                    // Ids are joined with commas and no leading one: friends with ids 5, 7 and 9
                    // give "5,7,9". With no friends the string stays empty and is still sent.
                    String ids = "";
                    for (Map<String, Object> user : users) {
                        if (ids.isEmpty()) {
                            ids += "" + user.get("id");
                        } else {
                            ids += "," + user.get("id");
                        }
                    }

                    DigitalOceanApi.requestPost(ServerEntityBuilder.getVkFriends(getActivity(), AppPreferences.getVkId(getApplicationContext()), ids), "getVkFriends", new DigitalOceanApi.OnServerListener() {
                        @Override
                        public void success(JSONObject jsonObject) {
                            L.d("jsonObject = " + jsonObject);
                            try {

                                friends = jsonObject.getJSONArray("result");

                                // The adapter gets both the server result and the VK user maps.
                                // Once it has rows, the list replaces the empty view.
                                friendsAdapter = new FriendsAdapter(getApplicationContext(), friends, users);
                                friendsLV.setAdapter(friendsAdapter);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failure() {

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(VKError error) {
                L.d("error = " + error.errorMessage);
                // Retry the request after a short delay
                Handler mHandler = new Handler(getMainLooper());
                // Repeats the same request one second after each error, until the screen is
                // destroyed. There is no limit on the number of attempts.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The same request object is started again, so every retry reuses the same
                        // user_id, count and fields.
                        if (getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) request.start();
                    }
                }, 1000);
            }
        });
        request.start();
    }
}
