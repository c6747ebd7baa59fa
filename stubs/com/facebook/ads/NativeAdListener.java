package com.facebook.ads;

// Stand-in for the Facebook Audience Network SDK (not served by any reachable registry): native ad callbacks.
public interface NativeAdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onMediaDownloaded(Ad ad);
}
