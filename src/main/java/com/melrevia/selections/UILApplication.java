/*
 * Keeps app-wide state: on start it initializes the VK SDK and, when a VK session already exists,
 * fetches the signed-in user's profile into the public age, city, country and sex fields. The
 * wall-post text, page and picture are static strings shared by every screen. The profile request
 * answers asynchronously, so the fields stay null until the reply is parsed, and the tests wait
 * for sex to become non-null as the sign that loading finished.
 */
package com.melrevia.selections;

import android.app.Application;

import com.melrevia.selections.loging.L;
import com.melrevia.selections.utils.DateHandler;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UILApplication extends Application
{
    /** The wall post that unlocks the rating: its text, the app's page and a picture. */
    public static String post_text = "Я проголосовал! А за кого голосуете вы? Узнайте рейтинг кандидатов и выбор друзей.";
    public static String post_url = "https://play.google.com/store/apps/details?id=com.melrevia.selections";
    public static String post_img = "photo-161337743_1";

    /** The voter's VK profile, sent with the vote: full years, city and country titles, sex (1 female, 2 male). */
    public String age, city, country, sex;

    @Override
    public void onCreate()
    {
        super.onCreate();
        // VKSdk must be initialized before isLoggedIn is asked; with no session the profile fields
        // stay null until loadProfile is called.
        VKSdk.initialize(this);
        if (VKSdk.isLoggedIn()) loadProfile();
    }

    /** No analytics library is wired in, so the event is only logged. */
    public void sendEvent(String category, String action, String label, Long value)
    {
        L.d("event " + category + " / " + action + " / " + label + " / " + value);
    }

    public void loadProfile()
    {
        // users.get with no user ids asks about the session's own user; the fields list adds
        // birthday, city, country and sex to the default name fields.
        VKRequest request = new VKRequest("users.get", VKParameters.from("fields", "bdate,city,country,sex"));
        request.setRequestListener(new VKRequest.VKRequestListener()
        {
            @Override
            public void onComplete(VKResponse response)
            {
                super.onComplete(response);
                try
                {
                    // The reply has the shape {"response": [user]}, and only the first element is
                    // read.
                    JSONObject user = response.json.getJSONArray("response").getJSONObject(0);
                    // A birthday without a year, such as "15.06", converts to null, so age keeps
                    // its earlier value, null on a first load; born 15.06.2000 and read on
                    // 14.06.2020 gives "19".
                    Date birthday = DateHandler.convertStringToDateVK(user.optString("bdate"));
                    if (birthday != null) age = "" + DateHandler.getDiffYears(birthday, new Date());
                    // City and country are objects with a title; when the key is absent the field
                    // becomes an empty string instead of staying null.
                    city = user.has("city") ? user.getJSONObject("city").getString("title") : "";
                    country = user.has("country") ? user.getJSONObject("country").getString("title") : "";
                    // optInt gives 0 when sex is missing, so sex becomes "0" rather than null; a
                    // JSONException on an earlier line skips this, leaving sex unset.
                    sex = "" + user.optInt("sex");
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VKError error)
            {
                // On error the profile fields are left as they were.
                L.d("users.get error = " + error.errorMessage);
            }
        });
        request.start();
    }
}
