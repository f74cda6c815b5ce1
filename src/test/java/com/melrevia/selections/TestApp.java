/*
 * Replaces the application under test: it resets the in-memory VK server and registers user 7 as
 * the device's account before UILApplication.onCreate runs. That way the SDK start and any profile
 * load see this state. profile builds a user record in the users.get shape, which other tests also
 * use to add friends.
 */
package com.melrevia.selections;

import com.vk.sdk.VKServer;

import org.json.JSONException;
import org.json.JSONObject;

/** The app, with VK's side set up before it starts: user 7 is the account on this device. */
public class TestApp extends UILApplication
{
    @Override
    public void onCreate()
    {
        // Order matters: the VK side is set up before super.onCreate initializes the SDK and
        // checks the session.
        setUpVk();
        super.onCreate();
    }

    public static void setUpVk()
    {
        try
        {
            VKServer.reset().addUser(profile("7", "Анна", "Смирнова", "1.2.1990", "Москва", "Россия", 1)).setDeviceAccount("7");
        }
        catch (JSONException e)
        {
            throw new AssertionError(e);
        }
    }

    public static JSONObject profile(String id, String firstName, String lastName, String bdate, String city, String country, int sex) throws JSONException
    {
        // The id is stored as a number parsed from the string; city and country are nested objects
        // with a title, the shape loadProfile reads, and sex 1 is female.
        return new JSONObject().put("id", Long.parseLong(id)).put("first_name", firstName).put("last_name", lastName)
                .put("bdate", bdate).put("sex", sex).put("photo_50", "")
                .put("city", new JSONObject().put("id", 1).put("title", city))
                .put("country", new JSONObject().put("id", 1).put("title", country));
    }
}
