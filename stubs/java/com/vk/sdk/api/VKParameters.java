/* Stand-in for VK's SDK (see com.vk.sdk.VKSdk): a request's parameters. */
package com.vk.sdk.api;

import java.util.HashMap;

public class VKParameters extends HashMap<String, Object>
{
    /** Names and values in turn. */
    public static VKParameters from(Object... args)
    {
        VKParameters parameters = new VKParameters();
        for (int i = 0; i + 1 < args.length; i += 2) parameters.put(args[i].toString(), args[i + 1]);
        return parameters;
    }
}
