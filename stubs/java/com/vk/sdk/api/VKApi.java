/* Stand-in for VK's SDK (see com.vk.sdk.VKSdk): the request builders that the app calls. */
package com.vk.sdk.api;

public class VKApi
{
    public static VKApiWall wall()
    {
        return new VKApiWall();
    }

    public static class VKApiWall
    {
        public VKRequest post(VKParameters parameters)
        {
            return new VKRequest("wall.post", parameters);
        }
    }
}
