package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

// Stand-in for the Unity Ads SDK (not served by any reachable registry): initialize makes every placement
// ready on the main looper; show() runs start, then finish (COMPLETED).
public class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, INTERNAL_ERROR, SHOW_ERROR }

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static IUnityAdsListener listener;
    private static boolean ready;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener) {
        listener = adsListener;
        handler.post(() -> {
            ready = true;
            if (listener != null) listener.onUnityAdsReady(gameId);
        });
    }

    public static boolean isReady(String placementId) {
        return ready;
    }

    public static void show(Activity activity, String placementId) {
        if (!ready) return;
        handler.post(() -> {
            if (listener == null) return;
            listener.onUnityAdsStart(placementId);
            listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        });
    }
}
