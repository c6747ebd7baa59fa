/*
 * Application subclass that exposes itself through static accessors, sets up push notifications
 * and Audience Network ads at process start, and lazily builds analytics objects on first request.
 * The constructor stores the instance before onCreate runs, but the static context is set only in
 * onCreate or by getAndSetContext. getAnalytics reads that context, so one of those must run
 * first.
 */
package vpn.master.free.unblock.proxy.vpnmaster;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.OneSignal;

public class RabbitVPNApp extends MultiDexApplication {

    private Tracker mTrackerVpn;
    private static final String PROPERTY_VPN_ID = "UA-XXXXXXXX-1";
    private static final String PROPERTY_VPN_ID_PRO = "UA-XXXXXXXX-2";
    private  static RabbitVPNApp rabbitvpn_instance;
    private static Context mContext_rabbitvpn;
    private static FirebaseAnalytics mFirebaseAnalytics;
    @Override
    public void onCreate() {
        super.onCreate();
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
        mContext_rabbitvpn = this;
        rabbitvpn_instance = this;
        AudienceNetworkAds.initialize(this);

        if (AudienceNetworkAds.isInAdsProcess(this)) {
            return;
        }

    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here, before onCreate, so classes in secondary dex files can load
        // before the SDK setup there.
        MultiDex.install(this);
   }
    /**
     *
     * @return Application context
     */
    public static Context getContext() {
        return mContext_rabbitvpn;
    }

    /**
     * Stores a context only when none is stored yet, and uses the argument's application context
     * rather than the argument itself. A null argument, or an already stored context, leaves the
     * value unchanged.
     */
    public static Context getAndSetContext(Context context) {
        if (mContext_rabbitvpn == null) {
            if (context != null) {
                mContext_rabbitvpn = context.getApplicationContext();
            }
        }
        return mContext_rabbitvpn;
    }
    public static RabbitVPNApp getApp(){
        return rabbitvpn_instance;
    }
    public RabbitVPNApp() {
        rabbitvpn_instance = this;
    }
    /**
     * Synchronized so that concurrent first calls build a single tracker, which is then reused.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTrackerVpn == null) {
            GoogleAnalytics analytics_VPN = GoogleAnalytics.getInstance(this);
            mTrackerVpn = analytics_VPN.newTracker(PROPERTY_VPN_ID);
        }
        return mTrackerVpn;
    }

    public static FirebaseAnalytics getAnalytics() {
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(RabbitVPNApp.getContext());
        }

        return mFirebaseAnalytics;
    }



    public static  RabbitVPNApp getInstance (){
        return rabbitvpn_instance;
    }

}
