package com.facebook.ads;

// Stand-in for the Facebook Audience Network SDK (not served by any reachable registry): a load error.
public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AdError: " + message;
    }
}
