/* Stand-in for VK's SDK (see com.vk.sdk.VKSdk): an API request, answered by VKServer on the main thread. */
package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.VKSdk;
import com.vk.sdk.VKServer;

import org.json.JSONException;
import org.json.JSONObject;

public class VKRequest
{
    private final String method;
    private final VKParameters parameters;
    private VKRequestListener requestListener;

    public VKRequest(String method, VKParameters parameters)
    {
        this.method = method;
        this.parameters = parameters;
    }

    public void setRequestListener(VKRequestListener requestListener)
    {
        this.requestListener = requestListener;
    }

    public void start()
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    VKResponse response = new VKResponse();
                    // Here the server is called on the main thread; VK's SDK sends the request in
                    // the background and posts only the listener calls there.
                    response.json = new JSONObject().put("response", VKServer.get().call(method, parameters, VKSdk.getAccessToken()));
                    requestListener.onComplete(response);
                }
                catch (VKError error)
                {
                    requestListener.onError(error);
                }
                catch (JSONException e)
                {
                    requestListener.onError(new VKError(VKError.VK_JSON_FAILED, e.getMessage()));
                }
            }
        });
    }

    public static abstract class VKRequestListener
    {
        public void onComplete(VKResponse response) {}

        public void onError(VKError error) {}
    }
}
