/* Stand-in for VK's SDK (see com.vk.sdk.VKSdk): a failed request or sign-in. */
package com.vk.sdk.api;

public class VKError extends Exception
{
    public static final int VK_CANCELED = -102;
    public static final int VK_JSON_FAILED = -103;

    public int errorCode;
    public String errorMessage;
    public String errorReason;
    public VKError apiError;

    public VKError(int errorCode, String errorMessage)
    {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorReason = errorMessage;
        // VK's SDK nests API errors in apiError; here it's itself.
        this.apiError = this;
    }
}
