/*
 * Builds the form parameter lists that the votes server's methods expect, to be passed with the
 * method name to DigitalOceanApi.requestPost. Each list starts from a new list from getEntity, and
 * the builders chain: the registration and friends lists start from the vkId list made by
 * checkVoter and add their own fields, while the statistic list carries only a candidate. All
 * values are strings, so numbers such as age or candidate are passed already converted.
 */
package com.melrevia.selections.digital_ocean;

import android.content.Context;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Parameter lists of the votes server's methods.
 */
public class ServerEntityBuilder
{
    /** A new list, to which callers add their own parameters. */
    public static List<NameValuePair> getEntity(Context ctx)
    {
        // A new list on each call, so adding to one request's parameters never touches another's.
        return new ArrayList<>();
    }

    public static List<NameValuePair> checkVoter(Context ctx, String vkId)
    {
        List<NameValuePair> params = getEntity(ctx);
        params.add(new BasicNameValuePair("vkId", vkId));
        return params;
    }

    public static List<NameValuePair> getRegisterEntity(Context ctx, String token, String vkId, String hide,
                                                        String age, String city, String country, String sex, String candidate)
    {
        // Starting from checkVoter puts vkId first, followed by token, hide, the four profile
        // fields and candidate; in the tests hide is "1" to hide the vote from friends and "0"
        // otherwise.
        List<NameValuePair> params = checkVoter(ctx, vkId);
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("hide", hide));
        params.add(new BasicNameValuePair("age", age));
        params.add(new BasicNameValuePair("city", city));
        params.add(new BasicNameValuePair("country", country));
        params.add(new BasicNameValuePair("sex", sex));
        params.add(new BasicNameValuePair("candidate", candidate));
        return params;
    }

    public static List<NameValuePair> getStatistic(Context ctx, String candidate)
    {
        List<NameValuePair> params = getEntity(ctx);
        params.add(new BasicNameValuePair("candidate", candidate));
        return params;
    }

    public static List<NameValuePair> getVkFriends(Context ctx, String vkId, String ids)
    {
        List<NameValuePair> params = checkVoter(ctx, vkId);
        // ids is a single string; MainActivityTest passes one friend id, "7", with the asking
        // voter's vkId.
        params.add(new BasicNameValuePair("ids", ids));
        return params;
    }
}
