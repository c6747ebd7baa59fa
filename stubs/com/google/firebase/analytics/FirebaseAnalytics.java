package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

// Stand-in for Firebase Analytics (not served by any reachable registry): events are dropped.
public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
    }
}
