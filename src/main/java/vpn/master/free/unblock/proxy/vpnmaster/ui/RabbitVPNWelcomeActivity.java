/*
 * Runs the splash screen: it hides the status bar, waits 3000 ms, then asks the server for a SsUrl
 * and hands the result to RabbitVPNStartActivity. A failed request is retried up to twice, 2000 ms
 * apart, against the IP-address server base; after the third failure the app moves on with the
 * default empty SsUrl. A response with errCode "1001" shows a popup instead, and closing it ends
 * the process. Delayed steps go through one Handler and requests through one
 * CompositeSubscription, so onDestroy can cancel everything still pending.
 */
package vpn.master.free.unblock.proxy.vpnmaster.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;

import razerdp.basepopup.BasePopupWindow;
import rx.subscriptions.CompositeSubscription;

import vpn.master.free.unblock.proxy.vpnmaster.R;
import vpn.master.free.unblock.proxy.vpnmaster.RabbitVPNAppGlobal;
import vpn.master.free.unblock.proxy.vpnmaster.Tips.RabbitVPNCommonPopup;
import vpn.master.free.unblock.proxy.vpnmaster.ads.CommonInterstitial;
import vpn.master.free.unblock.proxy.vpnmaster.base.RabbitVPNBaseActivity;
import vpn.master.free.unblock.proxy.vpnmaster.http.RabbitVPNApiFactory;
import vpn.master.free.unblock.proxy.vpnmaster.http.RabbitVPNBaseAppResponse;
import vpn.master.free.unblock.proxy.vpnmaster.http.api.RabbitVPNSSHttpUtil;
import vpn.master.free.unblock.proxy.vpnmaster.http.api.RabbitVPNUnifySubscriber;
import vpn.master.free.unblock.proxy.vpnmaster.model.RabbitVPNSsUrl;
import vpn.master.free.unblock.proxy.vpnmaster.utils.RabbitVPNFileUtil;

public class RabbitVPNWelcomeActivity extends RabbitVPNBaseActivity {
    ImageView rabbitvpn_chakraimg;
    /**
     * Retries done so far; because onError checks it with "< 2", at most three requests are made
     * in total.
     */
    private int rabbitvpn_count=0;
    /**
     * Delay in milliseconds before each retry and before leaving the screen after a successful
     * response.
     */
    private static int TIME_OUT_VPN_SECURITY =  2000;
    /**
     * Starts as an empty object, so startMainActivity always has something to put in the intent,
     * even when every request failed.
     */
    private RabbitVPNSsUrl rabbitvpn_data = new RabbitVPNSsUrl();
    /** Both are released in onDestroy, so nothing runs on for a splash screen that is gone. */
    private final Handler rabbitvpn_handler = new Handler();
    private final CompositeSubscription rabbitvpn_subscriptions = new CompositeSubscription();
    @Override
    protected void initListeners() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        hideStatusBar();
        rabbitvpn_chakraimg=findViewById(R.id.rabbitvpn_chakraimg);
        // Passes this activity to the interstitial helper whose showInterstitialAds is called
        // later in startMainActivity.
        CommonInterstitial.fbInterstitial(this, false);
    }


    private void getSSUrl() {
        // Added to the composite so that onDestroy's unsubscribe drops a request that is still in
        // flight.
        rabbitvpn_subscriptions.add(RabbitVPNSSHttpUtil.getSSUrl(this).subscribe(new SSUrlSubscriber()));
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void initData() {
        initAd();
        // Posted on the shared handler so that onDestroy removes the first request if the screen
        // closes within these 3000 ms.
        rabbitvpn_handler.postDelayed(new Runnable() {
            public void run() {
                getSSUrl();
            }
        }, 3000);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.rabbitvpn_activity_welcome;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    class SSUrlSubscriber extends RabbitVPNUnifySubscriber<RabbitVPNBaseAppResponse<RabbitVPNSsUrl>> {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);

            // Example: the first failure schedules a retry at +2000 ms and count goes 0→1; the
            // second failure makes it 1→2; the third failure finds count 2 and opens the start
            // screen with default data.
            rabbitvpn_handler.postDelayed(new Runnable() {
                public void run() {
                    if (rabbitvpn_count<2) {

                        // Before each retry the API factory is reset and the server base is
                        // switched to the IP-address value, then the same request is made again.
                        RabbitVPNApiFactory.reset();
                        RabbitVPNAppGlobal.rabbitvpn_SERVER_BASE =  RabbitVPNAppGlobal.rabbitvpn_SERVER_BASE_IP_ADDRESS;
                        getSSUrl();

                        rabbitvpn_count++;
                    } else {
                        startMainActivity();
                    }
                }
            }, RabbitVPNWelcomeActivity.TIME_OUT_VPN_SECURITY);

        }

        @Override
        public void onNext(RabbitVPNBaseAppResponse<RabbitVPNSsUrl> model) {

            // "1001" blocks the app: no navigation happens, rabbitvpn_data is left unchanged, and
            // the return skips the delayed start.
            if ("1001".equals(model.errCode)) {
                RabbitVPNCommonPopup rabbitvpnPopup =new RabbitVPNCommonPopup(RabbitVPNWelcomeActivity.this,getString(R.string.deny_tip),getString(R.string.deny_tip_button));
                rabbitvpnPopup.setOnDismissListener(new PopupDismissListener());
                rabbitvpnPopup.showPopupWindow();
                return;
            }
            rabbitvpn_data = model.data;

            // On success the screen still waits TIME_OUT_VPN_SECURITY ms before leaving.
            rabbitvpn_handler.postDelayed(new Runnable() {
                public void run() {
                    startMainActivity();
                }
            }, RabbitVPNWelcomeActivity.TIME_OUT_VPN_SECURITY);
        }
        class PopupDismissListener extends BasePopupWindow.OnDismissListener {
            public void onDismiss() {
                // Ends the whole process, not just this activity.
                System.exit(0);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending runnable, including retries and the delayed
        // startMainActivity, so none of them runs after destroy.
        rabbitvpn_handler.removeCallbacksAndMessages(null);
        rabbitvpn_subscriptions.unsubscribe();
        // The interstitials are static fields shared through CommonInterstitial, so their
        // listeners are cleared here to stop callbacks from reaching this activity.
        if (CommonInterstitial.rabbitvpn_interstitialAd!=null) {
            CommonInterstitial.rabbitvpn_interstitialAd.setAdListener(null);
            CommonInterstitial.rabbitvpn_interstitialAd.destroy();
        }
        if (CommonInterstitial.rabbitvpn_AdGoogleInterstitial!=null) {
            CommonInterstitial.rabbitvpn_AdGoogleInterstitial.setAdListener(null);
        }
    }

    /**
     * Only onAdClosed moves on to the start screen; the other callbacks only write to the ad log.
     */
    class WelcomeAdListener extends AdListener {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            RabbitVPNFileUtil.writeLogAdContent("onAdClosed:");
            startMainActivity();

        }

        @Override
        public void onAdLeftApplication() {
            RabbitVPNFileUtil.writeLogAdContent("onAdLeftApplication:");
        }

        @Override
        public void onAdOpened() {
            RabbitVPNFileUtil.writeLogAdContent("onAdOpened:");
        }

        @Override
        public void onAdLoaded() {
            RabbitVPNFileUtil.writeLogAdContent("onAdLoaded:");
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            RabbitVPNFileUtil.writeLogAdContent("onAdFailedToLoad: " + errorCode);
        }
    }

    /**
     * Reached from a successful response, from the final failed retry and from a closed ad;
     * finish() keeps Back from returning to the splash screen.
     */
    private void startMainActivity() {
        Intent intent = new Intent(this,RabbitVPNStartActivity.class);
        intent.putExtra(RabbitVPNAppGlobal.rabbitvpn_INTENT_WELTOMAIN,rabbitvpn_data);
        startActivity(intent);
        CommonInterstitial.showInterstitialAds();
        finish();
    }

    private void initAd() {

    }
}
