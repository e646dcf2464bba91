// Stand-in for the Audience Network SDK, not served here.
package com.facebook.ads;

public class AdError {

    public static final AdError INTERNAL_ERROR = new AdError("Internal error");

    private final String errorMessage;

    public AdError(String errorMessage) { this.errorMessage = errorMessage; }

    public String getErrorMessage() { return errorMessage; }
}
