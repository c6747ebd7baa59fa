package com.google.android.gms.ads.formats;

// Stand-in for the Google Mobile Ads SDK (not served by any reachable registry): native ad options (none).
public class NativeAdOptions {
    private NativeAdOptions() {
    }

    public static class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
