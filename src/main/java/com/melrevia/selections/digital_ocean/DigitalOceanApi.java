/*
 * Sends form-encoded POSTs to the votes server through one shared AsyncHttpClient and hands the
 * JSON reply, or a failure, to an OnServerListener. The server's base address is read from a
 * system property at every call, so setting it before a request redirects that request. The method
 * name is appended straight to the base, so the base must end with a slash. Callers build the
 * parameter lists with ServerEntityBuilder.
 */
package com.melrevia.selections.digital_ocean;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.melrevia.selections.loging.L;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.NameValuePair;

import java.util.List;

import org.json.JSONObject;

/**
 * The votes server: each method is a form POST to the server's address followed by the method's
 * name, answered with JSON on the main thread.
 */
public class DigitalOceanApi
{
    /** The system property "selections.server" points the app at another server. */
    public static final String SERVER_PROPERTY = "selections.server";
    private static final String DEFAULT_SERVER = "http://127.0.0.1:8090/";

    /**
     * One client instance serves every request from every caller.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    public interface OnServerListener
    {
        void success(JSONObject jsonObject);
        void failure();
    }

    public static void requestPost(List<NameValuePair> params, String method, final OnServerListener listener)
    {
        RequestParams requestParams = new RequestParams();
        // Each name-value pair becomes one field of the POST form.
        for (NameValuePair pair : params) requestParams.put(pair.getName(), pair.getValue());

        // With the property unset and method "regVoter", the URL is the default base followed by
        // "regVoter".
        client.post(System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER) + method, requestParams, new JsonHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                listener.success(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
            {
                // Two failure overloads exist because the handler picks one by whether the error
                // body parsed as JSON or not; both end in listener.failure() with no details
                // passed on.
                L.d("failure " + statusCode + " " + throwable);
                listener.failure();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                L.d("failure " + statusCode + " " + responseString);
                listener.failure();
            }
        });
    }
}
