// Stand-in for Facebook Audience Network: see AudienceNetworkAds.fill.
package com.facebook.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
