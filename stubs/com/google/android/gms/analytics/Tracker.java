package com.google.android.gms.analytics;

// Stand-in for Google Analytics (play-services-analytics; not served by any reachable registry): a tracker that sends nothing.
public class Tracker {
    Tracker() {
    }
}
