package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

// Stand-in for the Google Mobile Ads SDK (not served by any reachable registry): a native ad with plain texts and
// an icon without a picture.
public class UnifiedNativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }

    public static class Image {
        public Drawable getDrawable() {
            return null;
        }
    }

    public String getHeadline() {
        return "Sample Ad";
    }

    public String getBody() {
        return "A sample ad body text.";
    }

    public Image getIcon() {
        return new Image();
    }

    public String getCallToAction() {
        return "Install";
    }
}
