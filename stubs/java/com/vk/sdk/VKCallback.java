/* Stand-in for VK's SDK (see VKSdk): the sign-in result's callback. */
package com.vk.sdk;

import com.vk.sdk.api.VKError;

public interface VKCallback<T>
{
    void onResult(T res);

    void onError(VKError error);
}
