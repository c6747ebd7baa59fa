package com.google.android.gms.ads;

// Stand-in for the Google Mobile Ads SDK (not served by any reachable registry): an (empty) ad request.
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
