package com.google.firebase;

import android.content.Context;

// Stand-in for Firebase core (not served by any reachable registry): the default app, which holds
// nothing (the database stand-in reads its local document).
public class FirebaseApp {
    private static FirebaseApp defaultApp;

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) defaultApp = new FirebaseApp();
        return defaultApp;
    }
}
