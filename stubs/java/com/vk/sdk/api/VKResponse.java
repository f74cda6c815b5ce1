/* Stand-in for VK's SDK (see com.vk.sdk.VKSdk): a request's answer, {"response": ...}. */
package com.vk.sdk.api;

import org.json.JSONObject;

public class VKResponse
{
    public JSONObject json;
}
