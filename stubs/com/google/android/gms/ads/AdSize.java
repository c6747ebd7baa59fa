package com.google.android.gms.ads;

// Stand-in for the Google Mobile Ads SDK (not served by any reachable registry): banner sizes.
public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
