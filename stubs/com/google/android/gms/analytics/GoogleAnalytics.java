package com.google.android.gms.analytics;

import android.content.Context;

// Stand-in for Google Analytics (play-services-analytics; not served by any reachable registry): hands out trackers that send nothing.
public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
