/*
 * Stand-in for VK's side (see VKSdk), in memory: users with their profiles and friends, their
 * walls and groups, and the account that signs in on this device. A run sets it up.
 */
package com.vk.sdk;

import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VKServer
{
    private static VKServer current = new VKServer();

    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, List<String>> friends = new HashMap<>();
    private final Map<String, List<JSONObject>> walls = new HashMap<>();
    private final Map<String, Set<String>> groups = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private String deviceAccount;

    public static VKServer get()
    {
        return current;
    }

    public static VKServer reset()
    {
        return current = new VKServer();
    }

    /** A user's profile as users.get gives it; "id" names the user. */
    public synchronized VKServer addUser(JSONObject profile)
    {
        users.put(profile.optString("id"), profile);
        return this;
    }

    public synchronized VKServer addFriends(String userId, String... friendIds)
    {
        for (String friendId : friendIds)
        {
            list(friends, userId).add(friendId);
            list(friends, friendId).add(userId);
        }
        return this;
    }

    /** The account that VK's sign-in screen signs in on this device. */
    public synchronized VKServer setDeviceAccount(String userId)
    {
        deviceAccount = userId;
        return this;
    }

    public synchronized List<JSONObject> wall(String ownerId)
    {
        return list(walls, ownerId);
    }

    public synchronized Set<String> groups(String userId)
    {
        if (!groups.containsKey(userId)) groups.put(userId, new HashSet<String>());
        return groups.get(userId);
    }

    /** A new session for the device's account, or null when there is none. */
    public synchronized VKAccessToken signIn()
    {
        if (deviceAccount == null) return null;
        String token = UUID.randomUUID().toString();
        sessions.put(token, deviceAccount);
        return new VKAccessToken(deviceAccount, token);
    }

    /** Runs an API method for the session's user and gives the value of "response". */
    public synchronized Object call(String method, VKParameters params, VKAccessToken session) throws VKError, JSONException
    {
        String me = session == null ? null : sessions.get(session.accessToken);
        if (me == null) throw new VKError(5, "User authorization failed: no session");
        switch (method)
        {
            // Each stored profile comes back whole, whatever fields the request names, unlike VK's
            // users.get, which adds only the requested fields to the id and names.
            case "users.get":
            {
                JSONArray result = new JSONArray();
                for (String id : param(params, "user_ids", me).split(","))
                {
                    if (users.containsKey(id)) result.put(users.get(id));
                }
                return result;
            }
            // Friends always come back as objects with names and photo_50, and offset is ignored,
            // unlike VK's friends.get, which gives bare ids unless fields are asked for and
            // honours offset.
            case "friends.get":
            {
                List<String> ids = list(friends, param(params, "user_id", me));
                int count = Math.min(Integer.parseInt(param(params, "count", "5000")), ids.size());
                JSONArray items = new JSONArray();
                for (String id : ids.subList(0, count))
                {
                    JSONObject user = users.containsKey(id) ? users.get(id) : new JSONObject();
                    items.put(new JSONObject().put("id", Long.parseLong(id))
                            .put("first_name", user.optString("first_name")).put("last_name", user.optString("last_name"))
                            .put("photo_50", user.optString("photo_50")));
                }
                return new JSONObject().put("count", ids.size()).put("items", items);
            }
            case "wall.post":
            {
                List<JSONObject> wall = list(walls, param(params, "owner_id", me));
                int postId = wall.size() + 1;
                wall.add(new JSONObject().put("id", postId).put("from_id", me).put("is_pinned", 0)
                        .put("text", param(params, "message", "")).put("attachments", param(params, "attachments", "")));
                return new JSONObject().put("post_id", postId);
            }
            case "wall.pin":
            {
                String postId = param(params, "post_id", "");
                for (JSONObject post : list(walls, param(params, "owner_id", me)))
                {
                    if (post.getString("id").equals(postId))
                    {
                        post.put("is_pinned", 1);
                        return 1;
                    }
                }
                throw new VKError(100, "One of the parameters specified was missing or invalid: post_id");
            }
            case "groups.join":
                groups(me).add(param(params, "group_id", ""));
                return 1;
            default:
                throw new VKError(3, "Unknown method passed: " + method);
        }
    }

    private static String param(VKParameters params, String name, String byDefault)
    {
        Object value = params.get(name);
        return value == null ? byDefault : value.toString();
    }

    private static <T> List<T> list(Map<String, List<T>> map, String key)
    {
        if (!map.containsKey(key)) map.put(key, new ArrayList<T>());
        return map.get(key);
    }
}
