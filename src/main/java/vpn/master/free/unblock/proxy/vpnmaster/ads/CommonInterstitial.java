/*
 * Keeps app-wide interstitial ads from Facebook, AdMob and Unity in static fields and shows
 * whichever one is ready. fbInterstitial has to run before anything is shown: it stores the
 * activity, loads the primary Facebook ad, and starts the AdMob and Unity setups. fbInterstitial2
 * loads a second Facebook ad on its own. showInterstitialAds tries the ads in a fixed order, and
 * after a Facebook ad is shown a 15-second timer holds back further Facebook ads without holding
 * back the others. Facebook and AdMob reload their ad when it is dismissed, and any close reports
 * to RabbitVPNLuckyActivity while the shared lucky flag is set.
 */
package vpn.master.free.unblock.proxy.vpnmaster.ads;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import vpn.master.free.unblock.proxy.vpnmaster.R;
import vpn.master.free.unblock.proxy.vpnmaster.ui.RabbitVPNLuckyActivity;

public class CommonInterstitial {
    public static InterstitialAd rabbitvpn_interstitialAd;
    public static com.google.android.gms.ads.InterstitialAd rabbitvpn_AdGoogleInterstitial;
    public static Activity activity;
    /**
     * Set by the latest fbInterstitial or fbInterstitial2 call and read whenever any network
     * closes its ad, so the most recent caller decides whether RabbitVPNLuckyActivity is told.
     */
    static boolean lucky;
    public static InterstitialAd fb_interstitialAd;

    /**
     * Created when the class loads and bound to that thread's looper; it only runs the timer that
     * re-enables Facebook ads.
     */
    public static Handler handler = new Handler();

    public static void fbInterstitial(Activity activity, boolean isLucky) {

        lucky = isLucky;
        CommonInterstitial.activity = activity;
        // Each call replaces the previous primary Facebook ad with a new request.
        rabbitvpn_interstitialAd = new InterstitialAd(CommonInterstitial.activity, CommonInterstitial.activity.getResources().getString(R.string.facebook_interstitialadid));
        rabbitvpn_interstitialAd.loadAd();

        rabbitvpn_interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Starts the next load right away so an ad can be ready for the next show call.
                rabbitvpn_interstitialAd.loadAd();
                if (lucky) {
                    // Example: an ad started at 10000 ms and dismissed at 25500 ms gives (25500 −
                    // 10000) / 1000 = 15 seconds, rounded down by integer division.
                    RabbitVPNLuckyActivity.onAdClosed(RabbitVPNLuckyActivity.rabbitvpn_isAdClick, (int) (System.currentTimeMillis() - RabbitVPNLuckyActivity.rabbitvpn_adStartTime) / 1000);
                }
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }
        });


        // AdMob and Unity are set up only from this method, so calling fbInterstitial2 alone
        // leaves them unloaded.
        admobInterstitial(CommonInterstitial.activity);

        unityInterstitial(CommonInterstitial.activity, true);

    }

    public static void fbInterstitial2(Activity activity, boolean isLucky) {

        lucky = isLucky;
        CommonInterstitial.activity = activity;
        fb_interstitialAd = new InterstitialAd(CommonInterstitial.activity, CommonInterstitial.activity.getResources().getString(R.string.facebook_interstitialadid_two));
        fb_interstitialAd.loadAd();
        fb_interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                    fb_interstitialAd.loadAd();
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }
        });


    }


    public static void admobInterstitial(Activity activity) {
        CommonInterstitial.activity = activity;
        // Initializes the Mobile Ads SDK with the app id on every call, before creating the ad.
        MobileAds.initialize(activity, activity.getResources().getString(R.string.admob_appid));
        // Initialize an InterstitialAd.
        rabbitvpn_AdGoogleInterstitial = new com.google.android.gms.ads.InterstitialAd(CommonInterstitial.activity);
        rabbitvpn_AdGoogleInterstitial.setAdUnitId(CommonInterstitial.activity.getResources().getString(R.string.admob_interstital));
        rabbitvpn_AdGoogleInterstitial.loadAd(new AdRequest.Builder().build());
        rabbitvpn_AdGoogleInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdClosed() {
                rabbitvpn_AdGoogleInterstitial.loadAd(new AdRequest.Builder().build());

                if (lucky) {
                    RabbitVPNLuckyActivity.onAdClosed(RabbitVPNLuckyActivity.rabbitvpn_isAdClick, (int) (System.currentTimeMillis() - RabbitVPNLuckyActivity.rabbitvpn_adStartTime) / 1000);
                }
            }
        });

    }

    public static void unityInterstitial(Activity activity, boolean loadOnly) {
        CommonInterstitial.activity = activity;
        // The listener passed here is the only Unity listener, and its finish callback is the
        // Unity path that reports to RabbitVPNLuckyActivity.
        UnityAds.initialize(activity, activity.getString(R.string.unity_game_id), new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String placementId) {
                Log.e("onUnityAdsReady", "unity");
            }

            @Override
            public void onUnityAdsStart(String placementId) {
                Log.e("onUnityAdsStart", "unity");
            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
                Log.e("onUnityAdsFinish", "unity");
                if (lucky) {
                    RabbitVPNLuckyActivity.onAdClosed(RabbitVPNLuckyActivity.rabbitvpn_isAdClick, (int) (System.currentTimeMillis() - RabbitVPNLuckyActivity.rabbitvpn_adStartTime) / 1000);
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                Log.e("error", "unity" + message);
            }
        });
    }

    /**
     * True while Facebook ads may be shown; timerHandler clears it for 15 seconds after each
     * Facebook show.
     */
    static boolean flag = true;

    public static void timerHandler() {
        flag = false;
        // 15 * 1000 ms is 15 seconds. A second call before the delay ends posts a second runnable,
        // and whichever runs first restores the flag.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                flag = true;
            }
        }, (15 * 1000));
    }

    public static void showInterstitialAds() {
        // The order is primary Facebook, second Facebook, AdMob, then Unity. The flag only gates
        // the two Facebook ads, so during the 15-second pause a loaded AdMob ad is shown instead,
        // and Unity is tried only when none of the others is loaded.
        if (flag && rabbitvpn_interstitialAd != null && rabbitvpn_interstitialAd.isAdLoaded()) {
            rabbitvpn_interstitialAd.show();
            timerHandler();
        } else if (flag && fb_interstitialAd != null && fb_interstitialAd.isAdLoaded()) {
            fb_interstitialAd.show();
            timerHandler();
        } else if (rabbitvpn_AdGoogleInterstitial != null && rabbitvpn_AdGoogleInterstitial.isLoaded()) {
            rabbitvpn_AdGoogleInterstitial.show();
        } else {
            // Relies on the activity stored by an earlier setup call, and shows nothing unless
            // Unity reports the placement as ready.
            if (UnityAds.isReady(activity.getResources().getString(R.string.unity_intertitial_ad_id))) {
                UnityAds.show(activity, activity.getResources().getString(R.string.unity_intertitial_ad_id));
            }
        }
    }
}
