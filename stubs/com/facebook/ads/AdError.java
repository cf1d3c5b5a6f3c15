// Stand-in for the Facebook Audience Network SDK's AdError: keeps the error message.
package com.facebook.ads;

public class AdError {
    private final String message;

    /**
     * The code is dropped, unlike the SDK, which returns it from getErrorCode.
     */
    public AdError(int code, String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
