package com.facebook.ads;

import android.content.Context;

// Stand-in for the Facebook Audience Network SDK (not served by any reachable registry): SDK start-up; does nothing.
public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }

    public static boolean isInAdsProcess(Context context) {
        return false;
    }
}
