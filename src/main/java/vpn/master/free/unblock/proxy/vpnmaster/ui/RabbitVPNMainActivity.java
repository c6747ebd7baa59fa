/*
 * Runs the main VPN screen. It restores the chosen server and the remaining time, starts or stops
 * the local VPN service when the toggle is tapped, and mirrors the service's state into the
 * toggle, the arc progress and the two hare images. Server data comes either from a serializable
 * intent extra or from JSON kept in preferences. initSSurl decodes the proxy URL into a static
 * field on RabbitVPNLocalVpnService and then sets that service's initialised flag, which isInit
 * checks before any connect or add-time action. The remaining time lives in static state on the
 * same service, and this activity registers as a listener so that onTimeChange, onStatusChanged
 * and onDisconnect keep the views current. Ad callbacks add time and count the shown value up with
 * RxJava intervals on the main thread. Results come back through onActivityResult: request 0 from
 * the server list and START_VPN_SERVICE_REQUEST_CODE from the system VPN consent screen.
 */
package vpn.master.free.unblock.proxy.vpnmaster.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.gson.Gson;

import de.blinkt.openvpn.core.ProfileManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import razerdp.basepopup.BasePopupWindow;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import vpn.master.free.unblock.proxy.vpnmaster.R;
import vpn.master.free.unblock.proxy.vpnmaster.RabbitVPNAppGlobal;
import vpn.master.free.unblock.proxy.vpnmaster.Tips.RabbitVPNFirstPopup;
import vpn.master.free.unblock.proxy.vpnmaster.Tips.RabbitVPNRunOutPopUp;
import vpn.master.free.unblock.proxy.vpnmaster.Tips.RabbitVPNStarPopUp;
import vpn.master.free.unblock.proxy.vpnmaster.ads.CommonBannerAd;
import vpn.master.free.unblock.proxy.vpnmaster.ads.CommonInterstitial;
import vpn.master.free.unblock.proxy.vpnmaster.base.RabbitVPNBaseActivity;
import vpn.master.free.unblock.proxy.vpnmaster.core.RabbitVPNLocalVpnService;
import vpn.master.free.unblock.proxy.vpnmaster.http.RabbitVPNBaseAppResponse;
import vpn.master.free.unblock.proxy.vpnmaster.http.api.RabbitVPNSSHttpUtil;
import vpn.master.free.unblock.proxy.vpnmaster.http.api.RabbitVPNUnifySubscriber;
import vpn.master.free.unblock.proxy.vpnmaster.model.RabbitVPNLuckyData;
import vpn.master.free.unblock.proxy.vpnmaster.model.RabbitVPNSsUrl;
import vpn.master.free.unblock.proxy.vpnmaster.utils.RabbitVPNDeviceCuidUtil;
import vpn.master.free.unblock.proxy.vpnmaster.utils.RabbitVPNEnyUtils;
import vpn.master.free.unblock.proxy.vpnmaster.utils.RabbitVPNFileUtil;
import vpn.master.free.unblock.proxy.vpnmaster.utils.RabbitVPNNetUtils;
import vpn.master.free.unblock.proxy.vpnmaster.utils.RabbitVPNPackageUtils;
import vpn.master.free.unblock.proxy.vpnmaster.utils.RabbitVPNRatingGuideToast;
import vpn.master.free.unblock.proxy.vpnmaster.utils.RabbitVPNSPUtil;
import vpn.master.free.unblock.proxy.vpnmaster.utils.RabbitVPNTimeUtils;
import vpn.master.free.unblock.proxy.vpnmaster.utils.RabbitVPNToastUtil;
import vpn.master.free.unblock.proxy.vpnmaster.widgets.MyStyleTextView;
import vpn.master.free.unblock.proxy.vpnmaster.widgets.RabbitVPNArcProgress;
import vpn.master.servervpnsecond.activity.ServerSuperVpnActivity;

/**
 * Main UI. Connect/Disconnect the VPN and show its status and the remaining time.
 */
public class RabbitVPNMainActivity extends RabbitVPNBaseActivity implements
        RabbitVPNLocalVpnService.onStatusChangedListener, RabbitVPNArcProgress.onStatusListener, RewardedVideoAdListener, View.OnClickListener {

    public static String TAG = "RabbitVPNMainActivity";

    /**
     * Passed with the intent from RabbitVPNLocalVpnService.prepare. onActivityResult matches it to
     * start the service on RESULT_OK or reset the UI on refusal. It must differ from 0, which the
     * server list uses.
     */
    private static final int START_VPN_SERVICE_REQUEST_CODE = 1985;


    /**
     * Facebook interstitial built in loadAds. Its onAdLoaded shows it as soon as it loads, and its
     * dismissal adds two hours. Null until loadAds runs, which initData skips when offline, so the
     * ad fallback chains check it for null.
     */
    private InterstitialAd interstitialAd;
    ImageView rabbitvpn_shareapptxt, rabbitvpn_updatetxt, rabbitvpn_likeustxt, rabbitvpn_moreapptxt;
    private ToggleButton rabbitvpn_button_connect;
    private LinearLayout rabbitvpn_server_address;
    private LinearLayout rabbitvpn_con_ads_time;
    private LinearLayout rabbitvpn_con_add_time;
    private MyStyleTextView rabbitvpn_text_address;
    private TextView rabbitvpn_text_invite;
    private RabbitVPNArcProgress rabbitvpn_progress;
    private TextView rabbitvpn_timetext;
    private TextView rabbitvpn_text_add_time;
    private MyStyleTextView rabbitvpn_text_progress;
    private ImageView rabbit_hareStatusImg, rabbit_imageView;
    private ImageView rabbitvpn_menu;
    private com.google.android.gms.ads.InterstitialAd rabbitvpn_AdGoogleInterstitial;
    InterstitialAd rabbitvpn_interstitialAd;
    LinearLayout linear_gift_layout, linear_spins_layout, linear_watch_ads_layout
            , linear_more_app_layout, linear_invite_friend_layout, linear_chack_in_layout,linear_bannerad_layout;
    TextView tv_gift, tv_spin, tv_watch_video, tv_more_app, tv_invite_friend, tv_check_in;

    Animation rabbitvpn_slide_down, rabbitvpn_slide_up, rabbitvpn_swinging, rabbitvpn_swinging1;

    /**
     * Static so onDisconnect can see the request set by onActivityResult.
     */
    static public boolean rabbitvpn_isRestart = false;

    /**
     * rabbitvpn_isAd decides in addTime whether the seconds and clicked fields are sent with the
     * lucky request.
     */
    private long rabbitvpn_adStartTime = 0;
    private boolean rabbitvpn_isAd = false;

    /**
     * Google ad listener that writes each event to the ad log through RabbitVPNFileUtil. On close
     * it also calls loadAd.
     */
    private AdListener rabbitvpn_AdGoogleInterstitialListener = new AdListener() {


        @Override
        public void onAdClosed() {
            super.onAdClosed();
            RabbitVPNFileUtil.writeLogAdContent("onAdClosed:");

            loadAd();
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
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
             RabbitVPNFileUtil.writeLogAdContent("onAdFailedToLoad: " + i);


        }
    };

    /**
     * Before the server data is initialised, isInit opens the welcome activity and finishes this
     * one, and the status is then redrawn in no-success mode. Otherwise the tap opens the lucky
     * activity and shows the shared interstitial.
     */
    private View.OnClickListener rabbitvpn_addTimeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isInit()) {
                watchAds();
            } else {
                setConnectStatusWithoutSuccess();
            }
        }
    };

    /**
     * Rewarded video from MobileAds. initListeners loads it and onRewardedVideoAdClosed loads it
     * again, so each later tap can find a loaded ad. onDestroy clears its listener.
     */
    private RewardedVideoAd rabbitvpn_mRewardedVideoAd;

    private View.OnClickListener rabbitvpn_connectListener = new ConnectClickListener();

    /**
     * Server data from the intent extra or from preferences. It stays null until getSSUrl runs,
     * and it is null after a failed preferences parse.
     */
    private RabbitVPNSsUrl rabbitvpn_data = null;

    /**
     * Formatted remaining-time text, not a number. timeChange writes it to both the arc tips and
     * the time label.
     */
    private String rabbitvpn_leftTime = "0";

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Requests the next rewarded video as soon as the current one closes, using the same ad
        // unit string as initListeners.
        rabbitvpn_mRewardedVideoAd.loadAd(getString(R.string.admob_rewarded),
                new AdRequest.Builder().build());
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // The time before the grant is kept so the animation can count up from it to the new
        // value.
        final float leftTimeOri = RabbitVPNLocalVpnService.rabbitvpn_leftTime;

        // The Integer in the response is not read. Any onNext adds 2 * 60 * 60 = 7200 seconds, and
        // an error adds nothing. The grant comes from onRewarded, not from the ad closing.
        RabbitVPNSSHttpUtil.checkInstall().subscribe(new RabbitVPNUnifySubscriber<RabbitVPNBaseAppResponse<Integer>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(RabbitVPNBaseAppResponse<Integer> response) {
                RabbitVPNLocalVpnService.setLeftTime(RabbitVPNLocalVpnService.getLeftTime() + 2 * 60 * 60);
                addTimeAnim1((int) leftTimeOri);
            }

            @Override
            public void onCompleted() {
            }
        });
    }


    /**
     * Counts from startTime up to the current left time in about one second: 30 ms ticks, 33 equal
     * steps, and the loop is forced to end once aLong passes 33. Because of integer division the
     * steps can fall short. For example, 3600 s plus a 7200 s grant gives a step of 218, and tick
     * 32 shows 10794. The final onTimeChange call therefore writes the exact value. The first
     * frame is already one step up, so a start at 0 opens no run-out popup.
     */
    private void addTimeAnim1(final int startTime) {
        final int changeTime = ((int) RabbitVPNLocalVpnService.rabbitvpn_leftTime - startTime) / 33;

        Observable.interval(30, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Long aLong) {
                float fTime = startTime + changeTime * (aLong + 1);

                // onTimeChangeAnim calls timeChange directly and skips the rabbitvpn_isTimeChange
                // guard in onTimeChange, so each frame shows even while that flag is set.
                onTimeChangeAnim(fTime);

                if (aLong > 33 || fTime >= RabbitVPNLocalVpnService.rabbitvpn_leftTime) {
                    unsubscribe();
                    // The flag is cleared before the final onTimeChange call, otherwise the guard
                    // would drop the exact value.
                    RabbitVPNArcProgress.rabbitvpn_isTimeChange = false;
                    onTimeChange(RabbitVPNLocalVpnService.rabbitvpn_leftTime);
                }
            }
        });
    }

    /**
     * Public entry that renders a value without the rabbitvpn_isTimeChange check that onTimeChange
     * applies.
     */
    public void onTimeChangeAnim(float f) {
        timeChange(f);
    }

    /**
     * Not an ad SDK callback; it takes the clicked flag and seconds total and passes them to
     * addTime with the popup enabled. This is the only caller of addTime.
     */
    private void onAdClosed(int clickad, int total) {
        addTime(clickad, total, true);
    }

    /**
     * Counts the time label from lastTime up to the service's left time. Unlike addTimeAnim1, tick
     * 0 shows lastTime exactly, only the label changes (not the arc tips), and no run-out popup
     * can open because timeChange is not used. Example: lastTime 9600 and left time 10000 give a
     * step of 400 / 33 = 12; tick 33 shows 9996, tick 34 passes 33 and reaches 10008, so the loop
     * stops and writes exactly 10000.
     */
    private void timeChange1(final int lastTime) {
        final int changeTime = ((int) RabbitVPNLocalVpnService.rabbitvpn_leftTime - lastTime) / 33;

        Observable.interval(30, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Long aLong) {
                float fTime = lastTime + changeTime * aLong;

                rabbitvpn_timetext.setText(RabbitVPNTimeUtils.getLeftTime(fTime));

                // If the server's total is not above lastTime, the step is zero or negative, so
                // tick 0 already meets the second test and writes the exact value at once.
                if (aLong > 33 || fTime >= RabbitVPNLocalVpnService.rabbitvpn_leftTime) {
                    unsubscribe();
                    rabbitvpn_timetext.setText(RabbitVPNTimeUtils.getLeftTime(RabbitVPNLocalVpnService.rabbitvpn_leftTime));
                }
            }
        });
    }

    private void addTime(int isClick, int total, boolean show) {
        // The current left time plus 6000 seconds; for example 3600 becomes 9600. The same number
        // is sent as left_time, signed into secret, and used as the starting point of timeChange1.
        final int lastTime = (int) RabbitVPNLocalVpnService.getLeftTime() + 6000;
        // The popup is created before the request so its dismiss listener is already in place.
        // Whether the user or the two-second timer closes it, dismissal starts the count-up.
        final RabbitVPNStarPopUp popUp = new RabbitVPNStarPopUp(this, 3);

        popUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                timeChange1(lastTime);
            }
        });

        // cuid and the secret both use the device uuid. secret is built from the same lastTime as
        // left_time, so the two fields must keep the same value.
        Map<String, Object> map = new HashMap<>();
        map.put("cuid", RabbitVPNDeviceCuidUtil.getDeviceUuid(this));
        if (rabbitvpn_isAd) {
            map.put("seconds", total);
            map.put("clicked", isClick);
        }
        map.put("left_time", lastTime);
        map.put("step", 2);
        map.put("secret", RabbitVPNEnyUtils.getSecretStr(RabbitVPNDeviceCuidUtil.getDeviceUuid(this), lastTime));

        RabbitVPNSSHttpUtil.getLucky(map).subscribe(new RabbitVPNUnifySubscriber<RabbitVPNBaseAppResponse<RabbitVPNLuckyData>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(RabbitVPNBaseAppResponse<RabbitVPNLuckyData> response) {
                RabbitVPNLuckyData luckyData = response.data;
                // The server's total_time replaces the local left time outright; the 6000 seconds
                // added above are not added locally.
                RabbitVPNLocalVpnService.setLeftTime(luckyData.getTotal_time());

                // With show true, the popup appears and its dismissal runs timeChange1. With show
                // false, lastTime is written straight through timeChange without counting up.
                if (show) {
                    popUp.showPopupWindow();
                } else {
                    timeChange(lastTime);
                }

                // Two seconds after a successful response, the popup is closed on the main thread,
                // which also triggers the count-up through its dismiss listener.
                Observable.timer(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DelayDismissAction());
            }

            @Override
            public void onCompleted() {

            }

            // Local class so the timer action can capture popUp from the enclosing method.
            class DelayDismissAction implements Action1<Long> {
                @Override
                public void call(Long aLong) {
                    popUp.dismiss();
                }
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideStatusBar();
    }

    @Override
    protected void onDestroy() {
        // RabbitVPNArcProgress and RabbitVPNLocalVpnService hold their listeners in static state.
        // Clearing them stops those classes from calling back into, or keeping a reference to,
        // this destroyed activity.
        RabbitVPNArcProgress.setListener(null);
        rabbitvpn_server_address.setOnClickListener(null);
        rabbitvpn_con_add_time.setOnClickListener(null);
        rabbitvpn_button_connect.setOnClickListener(null);
        RabbitVPNLocalVpnService.removeOnStatusChangedListener(this);
        rabbitvpn_mRewardedVideoAd.setRewardedVideoAdListener(null);
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }

        // The same time report that onDisconnect sends is sent when the screen is destroyed.
        RabbitVPNSSHttpUtil.reduceTimeVoid(this);

        // Clears the interstitials held in CommonInterstitial's static fields; the Facebook one is
        // also destroyed.
        destroyAd();

        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rabbitvpn_activity_main1;
    }

    @Override
    protected int getMenuId() {
        return 0;

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        // Animations are loaded from the application context so they do not keep a reference to
        // this activity.
        rabbitvpn_slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        rabbitvpn_slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        rabbitvpn_swinging = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.swinging);
        rabbitvpn_swinging1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.swinging1);


        rabbitvpn_button_connect = findViewById(R.id.rabbitvpn_condisstate);
        rabbitvpn_server_address = findViewById(R.id.rabbitvpn_btncountrylay);
        rabbitvpn_con_ads_time = findViewById(R.id.rabbitvpn_watchadmain);
        rabbitvpn_con_add_time = findViewById(R.id.rabbitvpn_addtimemain);
        rabbitvpn_progress = findViewById(R.id.rabbitvpn_arc_progress);
        rabbitvpn_timetext = findViewById(R.id.rabbitvpn_timetext);
        rabbitvpn_text_address = findViewById(R.id.rabbitvpn_item_text_address);
        rabbitvpn_text_invite = findViewById(R.id.rabbitvpn_watchadvalue);
        rabbitvpn_text_add_time = findViewById(R.id.rabbitvpn_addtimevalue);
        rabbitvpn_text_progress = findViewById(R.id.rabbitvpn_connectprogress);



        rabbitvpn_shareapptxt = findViewById(R.id.rabbitvpn_shareapptxt);
        rabbitvpn_updatetxt = findViewById(R.id.rabbitvpn_updatetxt);
        rabbitvpn_likeustxt = findViewById(R.id.rabbitvpn_likeustxt);
        rabbitvpn_moreapptxt = findViewById(R.id.rabbitvpn_moreapptxt);
        rabbit_hareStatusImg = findViewById(R.id.rabbit_hareStatusImg);
        rabbit_imageView = findViewById(R.id.rabbit_hareImageView);
        // setConnectStatus casts this background to AnimationDrawable and starts it, so the
        // drawable must stay an animation list or that cast fails.
        rabbit_imageView.setBackgroundResource(R.drawable.leaperd_connect);
        // The four image buttons are handled by this activity's onClick switch.
        rabbitvpn_moreapptxt.setOnClickListener(this);
        rabbitvpn_likeustxt.setOnClickListener(this);
        rabbitvpn_updatetxt.setOnClickListener(this);
        rabbitvpn_shareapptxt.setOnClickListener(this);


        // Only the instance and listener are set here. The first load happens in initListeners,
        // which therefore needs initViews to have run first.
        rabbitvpn_mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rabbitvpn_mRewardedVideoAd.setRewardedVideoAdListener(this);

        linear_bannerad_layout = findViewById(R.id.linear_bannerad_layout);

        // createFromAsset throws if the font file is missing from assets.
        Typeface font = Typeface.createFromAsset(getAssets(), "font1.ttf");
        rabbitvpn_button_connect.setTypeface(font);


        linear_gift_layout = findViewById(R.id.linear_gift_layout);
        linear_spins_layout = findViewById(R.id.linear_spins_layout);
        linear_watch_ads_layout = findViewById(R.id.linear_watch_ads_layout);
        linear_more_app_layout = findViewById(R.id.linear_more_app_layout);
        linear_invite_friend_layout = findViewById(R.id.linear_invite_friend_layout);
        linear_chack_in_layout = findViewById(R.id.linear_chack_in_layout);


        tv_gift = findViewById(R.id.tv_gift);
        tv_spin = findViewById(R.id.tv_spin);
        tv_watch_video = findViewById(R.id.tv_watch_video);
        tv_more_app = findViewById(R.id.tv_more_app);
        tv_invite_friend = findViewById(R.id.tv_invite_friend);
        tv_check_in = findViewById(R.id.tv_check_in);

        // A TextView scrolls marquee text only while selected, so each label is set selected once
        // here.
        tv_gift.setSelected(true);
        tv_spin.setSelected(true);
        tv_watch_video.setSelected(true);
        tv_more_app.setSelected(true);
        tv_invite_friend.setSelected(true);
        tv_check_in.setSelected(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rabbitvpn_shareapptxt:
                // Any failure while building or launching the share chooser is swallowed so the
                // tap cannot crash the screen.
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    String app_url = "\nLet me recommend you this application\n\n";
                    app_url = app_url + "https://play.google.com/store/apps/details?id=" + getPackageName() + " \n\n";
                    shareIntent.putExtra(Intent.EXTRA_TEXT, app_url);
                    startActivity(Intent.createChooser(shareIntent, "choose one"));
                } catch (Exception e) {
                }

                break;
            case R.id.rabbitvpn_updatetxt:
                RabbitVPNPackageUtils.goToGoogleStore(RabbitVPNMainActivity.this);
                break;
            case R.id.rabbitvpn_likeustxt:
                RabbitVPNRatingGuideToast.fiveStarsGuideClick(RabbitVPNMainActivity.this, "");
                break;
            case R.id.rabbitvpn_moreapptxt:
                // The publisher string is used as the store id. The market scheme is tried first,
                // and the web page opens only when no app handles it (ActivityNotFoundException).
                String publisher = getString(R.string.publisher_name);
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                            + publisher)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                            + publisher)));
                }
                break;
            case R.id.linear_gift_layout:
                // Gift, spins, more apps and invite each open their activity first and then show
                // the shared interstitial from CommonInterstitial.
                startActivity(new Intent(RabbitVPNMainActivity.this, LuckyCupenActivity.class));
                showAd();
                break;
            case R.id.linear_spins_layout:
                startActivity(new Intent(RabbitVPNMainActivity.this, RabbitVPNLuckyActivity.class));
                showAd();
                break;
            case R.id.linear_watch_ads_layout:
                // Fallback order: rewarded video, then the Facebook interstitial, then the Google
                // interstitial, and only a log entry if none is loaded. Each of these paths adds
                // two hours when it completes.
                if (this.rabbitvpn_mRewardedVideoAd != null && this.rabbitvpn_mRewardedVideoAd.isLoaded()) {
                    rabbitvpn_mRewardedVideoAd.show();
                } else if (this.interstitialAd != null && this.interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Log.e(TAG, "The interstitial wasn't loaded yet.");
                }
                break;
            case R.id.linear_more_app_layout:
                startActivity(new Intent(RabbitVPNMainActivity.this, MoreAppActivity.class));
                showAd();
                break;
            case R.id.linear_invite_friend_layout:
                startActivity(new Intent(RabbitVPNMainActivity.this, InvaitFriendActivity.class));
                showAd();
                break;
            case R.id.linear_chack_in_layout:
                // Check-in shows an ad, opens CheckPopup and records the current time. When the
                // popup closes, the shown value counts up from that recorded time to whatever the
                // service holds then.
                showAd();
                final CheckPopup popup = new CheckPopup(this);
                popup.showPopupWindow();
                final float leftTimeOri = RabbitVPNLocalVpnService.getLeftTime();

                popup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        addTimeAnim((int) leftTimeOri, new EmptyCallBack());
                    }

                    class EmptyCallBack implements baseCallBack {
                        @Override
                        public void doSomething() {

                        }
                    }
                });
                break;
        }
    }


    /**
     * Run once by addTimeAnim after the exact final value has been written.
     */
    interface baseCallBack {
        void doSomething();
    }

    /**
     * Same counting as addTimeAnim1, with two differences: frames go through onTimeChange, so they
     * are dropped while rabbitvpn_isTimeChange is set, and the callback runs at the end. Because
     * frames use timeChange, a frame value of zero or less opens the run-out popup. Example: start
     * 3600 with a gain of 330 gives a step of 10, so tick 32 reaches 3930 and stops the loop.
     */
    private void addTimeAnim(final int startTime, final baseCallBack callBack) {
        final int changeTime = ((int) RabbitVPNLocalVpnService.getLeftTime() - startTime) / 33;

        Observable.interval(30, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Long aLong) {
                float fTime = startTime + changeTime * (aLong + 1);

                onTimeChange(fTime);

                if (aLong > 33 || fTime >= RabbitVPNLocalVpnService.getLeftTime()) {
                    unsubscribe();
                    RabbitVPNArcProgress.rabbitvpn_isTimeChange = false;
                    onTimeChange(RabbitVPNLocalVpnService.getLeftTime());
                    callBack.doSomething();
                }
            }
        });
    }

    @Override
    protected void initListeners() {
        // Needs rabbitvpn_mRewardedVideoAd from initViews; the watch-ads paths later check
        // isLoaded before showing it.
        this.rabbitvpn_mRewardedVideoAd.loadAd(getString(R.string.admob_rewarded),
                new AdRequest.Builder().build());

        // Registration is undone in onDestroy. Until then, service status, log, toast, time and
        // disconnect callbacks arrive here.
        RabbitVPNLocalVpnService.addOnStatusChangedListener(this);
        RabbitVPNArcProgress.setListener(this);
        this.rabbitvpn_server_address.setOnClickListener(new ServerAddressClickListener());
        // The watch-ads area and the linear_watch_ads_layout item both use the same
        // rewarded-then-interstitial chain.
        this.rabbitvpn_con_ads_time.setOnClickListener(inviteListener);
        this.rabbitvpn_con_add_time.setOnClickListener(rabbitvpn_addTimeListener);
        this.rabbitvpn_button_connect.setOnClickListener(rabbitvpn_connectListener);

        linear_gift_layout.setOnClickListener(this);
        linear_spins_layout.setOnClickListener(this);
        linear_watch_ads_layout.setOnClickListener(this);
        linear_more_app_layout.setOnClickListener(this);
        linear_invite_friend_layout.setOnClickListener(this);
        linear_chack_in_layout.setOnClickListener(this);

        setListenerAd();
    }

    @Override
    protected void loadData() {
        // When offline, the network warning is shown but loading continues.
        if (!RabbitVPNNetUtils.isNetworkReachable(this)) {
            RabbitVPNNetUtils.isNetworkWrong(this);
        }

        // Writes the time into both views directly, not through timeChange, so a zero time shows
        // no run-out popup here.
        rabbitvpn_progress.setTipsText(RabbitVPNTimeUtils.getLeftTime((long) RabbitVPNLocalVpnService.getLeftTime()));
        rabbitvpn_timetext.setText(RabbitVPNTimeUtils.getLeftTime((long) RabbitVPNLocalVpnService.getLeftTime()));

        // No-success mode: a running, connected service ends the arc with
        // stop_success_no_connecting instead of stop_success.
        setConnectStatusWithoutSuccess();
    }




    @Override
    protected void initData() {

        CommonBannerAd.fbNativeBannerAd(RabbitVPNMainActivity.this, linear_bannerad_layout);
        // Restores the left time from preferences, defaulting to 3600 seconds when nothing is
        // stored, by writing the service's static field directly. The cast expects the stored
        // value to be a Float.
        RabbitVPNLocalVpnService.rabbitvpn_leftTime = (float) RabbitVPNSPUtil.getPreferences().get(this, RabbitVPNAppGlobal.rabbitvpn_SP_LEFTTIME, 3600.0f);

        // Offline: the toggle and the service flags are forced to stopped and the method returns,
        // so no ads are loaded and no server data is read on this path.
        if (!RabbitVPNNetUtils.isNetworkReachable(this)) {
            RabbitVPNNetUtils.isNetworkWrong(this);
            rabbitvpn_button_connect.setChecked(false);
            RabbitVPNLocalVpnService.setRabbitvpn_IsRunning(false);
            RabbitVPNLocalVpnService.setIsConnect(false);
            setConnectStatusWithoutSuccess();
            return;
        }

        // Online order: ads first, then getSSUrl, which fills the proxy URL and marks the service
        // initialised.
        initAnalytics();
        loadAd();
        loadAds();
        RabbitVPNNetUtils.isNetworkConnected(this);
        getSSUrl();
    }

    private void loadAds() {
        /* Facebook-Ads */
        interstitialAd = new InterstitialAd(this, getResources().
                getString(R.string.facebook_interstitialadid));
        // onAdLoaded shows this interstitial as soon as it is ready, so it appears without any
        // tap.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e(TAG, "Interstitial ad dismissed.");
                // The time before the grant is the starting point of the count-up.
                final float leftTimeOri = RabbitVPNLocalVpnService.rabbitvpn_leftTime;

                RabbitVPNSSHttpUtil.checkInstall().subscribe(new RabbitVPNUnifySubscriber<RabbitVPNBaseAppResponse<Integer>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(RabbitVPNBaseAppResponse<Integer> response) {
                        // 7200 seconds are added for any response, the same as after a rewarded
                        // video.
                        RabbitVPNLocalVpnService.setLeftTime(RabbitVPNLocalVpnService.getLeftTime() + 2 * 60 * 60);
                        addTimeAnim1((int) leftTimeOri);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }
            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(TAG, "Interstitial ad impression logged!");

            }
        });
        interstitialAd.loadAd();

        // MobileAds is initialised with the app id before the Google interstitial below is
        // created.
        MobileAds.initialize(this, getResources().getString(R.string.admob_appid));

        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstital));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // The close callback adds the same two-hour grant, then requests the next
                // interstitial so the watch-ads chains can show it again.
                final float leftTimeOri = RabbitVPNLocalVpnService.rabbitvpn_leftTime;
                RabbitVPNSSHttpUtil.checkInstall().subscribe(new RabbitVPNUnifySubscriber<RabbitVPNBaseAppResponse<Integer>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(RabbitVPNBaseAppResponse<Integer> response) {
                        RabbitVPNLocalVpnService.setLeftTime(RabbitVPNLocalVpnService.getLeftTime() + 2 * 60 * 60);
                        addTimeAnim1((int) leftTimeOri);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
                // Load the next interstitial once this one is closed.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    /**
     * Created only in loadAds, so it stays null when initData returns early offline; the fallback
     * chains check for that.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    private void getSSUrl() {
        Gson gson = new Gson();
        // The intent extra is used only when its ssUrl is not empty and its left_time is zero or
        // more.
        if (getIntent() != null && getIntent().getSerializableExtra(RabbitVPNAppGlobal.rabbitvpn_INTENT_WELTOMAIN) != null) {
            rabbitvpn_data = (RabbitVPNSsUrl) getIntent().getSerializableExtra(RabbitVPNAppGlobal.rabbitvpn_INTENT_WELTOMAIN);

            if (!TextUtils.isEmpty(rabbitvpn_data.getSsUrl()) && rabbitvpn_data.getLeft_time() >= 0) {
                initSSurl(rabbitvpn_data);

                // A valid extra is stored as JSON so that later launches without the extra can
                // restore the same server.
                RabbitVPNSPUtil.getPreferences().put(this, RabbitVPNAppGlobal.rabbitvpn_SP_DEFAULT_SSURL, gson.toJson(rabbitvpn_data));
                return;
            }
        }

        try {
            // Fallback path: Gson returns null for the empty default, so the next line throws and
            // the catch ends the method. In that case initSSurl does not run and the service is
            // not marked initialised.
            rabbitvpn_data = gson.fromJson((String) RabbitVPNSPUtil.getPreferences().get(this, RabbitVPNAppGlobal.rabbitvpn_SP_DEFAULT_SSURL, ""), RabbitVPNSsUrl.class);
            // The stored time is truncated to an int and replaces the saved server's own value;
            // for example 3599.7 becomes 3599.
            rabbitvpn_data.setLeft_time(((Float) RabbitVPNSPUtil.getPreferences().get(this, RabbitVPNAppGlobal.rabbitvpn_SP_LEFTTIME, 3600.0f)).intValue());

            initSSurl(rabbitvpn_data);
        } catch (Throwable e) {
        }
    }

    private void initSSurl(RabbitVPNSsUrl data) {
        // Defaults used when a getter throws: an empty proxy URL, -1 so the left time is not
        // touched, the address name America, and not a new user.
        String rabbitvpn_ssUrl = "";
        int leftTime = -1;
        String addressName = "America";
        int isnewuser = 0;

        try {
            // Decodes the server URL with RabbitVPNEnyUtils.xorPass, keyed by the device uuid.
            // onActivityResult decodes list results the same way.
            rabbitvpn_ssUrl = RabbitVPNEnyUtils.xorPass(RabbitVPNDeviceCuidUtil.getDeviceUuid(this), data.getSsUrl());
            leftTime = data.getLeft_time();
            addressName = data.getAddress_name();
            isnewuser = data.getIs_new_user();
        } catch (Exception e1) {
        }

        // onActivityResult later compares a newly picked URL with this static value to decide
        // whether a restart is needed.
        RabbitVPNLocalVpnService.rabbitvpn_ProxyUrl = rabbitvpn_ssUrl;

        if (leftTime >= 0) {
            RabbitVPNLocalVpnService.setLeftTime(leftTime);
        }

        if (rabbitvpn_text_address != null) {
            rabbitvpn_text_address.setText(addressName);
        }

        // is_new_user equal to 1 opens the first-use popup each time this method runs with such
        // data.
        if (isnewuser == 1) {
            new RabbitVPNFirstPopup(this).showPopupWindow();
        }

        RabbitVPNSPUtil.getPreferences().put(RabbitVPNMainActivity.this, RabbitVPNAppGlobal.rabbitvpn_SP_DEFAULT_SERVERID, data.getServer_id());

        // Shows the time through the guarded onTimeChange before setting the flag that isInit
        // checks.
        onTimeChange(RabbitVPNLocalVpnService.rabbitvpn_leftTime);
        RabbitVPNLocalVpnService.rabbitvpn_isInited = true;
    }

    private void setConnectStatusOnSuccess() {
        setConnectStatus(false);
    }

    private void setConnectStatusWithoutSuccess() {
        setConnectStatus(true);
    }

    /**
     * The toggle is always set from rabbitvpn_IsRunning. A service that is running but not yet
     * connected leaves the arc started, which is the connecting state. A stopped service shows
     * stop_error and the static hare image.
     */
    private void setConnectStatus(boolean isCancel_init) {
        boolean isRunning = RabbitVPNLocalVpnService.rabbitvpn_IsRunning;
        rabbitvpn_button_connect.setChecked(isRunning);
        if (isRunning) {
            rabbitvpn_progress.start();
            if (RabbitVPNLocalVpnService.rabbitvpn_isConnected) {

                // true comes from setConnectStatusWithoutSuccess and selects
                // stop_success_no_connecting; false comes from setConnectStatusOnSuccess and
                // selects stop_success.
                if (isCancel_init) {
                    rabbitvpn_progress.stop_success_no_connecting();
                } else {
                    rabbitvpn_progress.stop_success();
                }

                rabbit_hareStatusImg.setVisibility(View.INVISIBLE);
                rabbit_imageView.setVisibility(View.VISIBLE);
                // Fades the animated hare in over 250 ms and starts its frame animation from the
                // background drawable.
                rabbit_imageView.animate().alpha(1.0f).setDuration(250);
                ((AnimationDrawable) rabbit_imageView.getBackground()).start();
            }
        } else {
            rabbit_imageView.setVisibility(View.INVISIBLE);
            rabbit_hareStatusImg.setVisibility(View.VISIBLE);
            rabbit_hareStatusImg.setImageResource(R.drawable.rabbit4);
            rabbitvpn_progress.stop_error();
        }
    }

    @Override
    public void onStatusChanged(String status) {
        if (RabbitVPNLocalVpnService.rabbitvpn_isConnected) {
            setConnectStatusOnSuccess();
        } else {
            setConnectStatusOnSuccess();
        }
    }

    @Override
    public void onLogReceived(String logmessage) {
        // Service log lines are written to the connect log file.
        RabbitVPNFileUtil.writeLogConnectContent(logmessage);
    }

    @Override
    public void onToast(String content) {
        RabbitVPNToastUtil.showLong(content);
    }

    @Override
    public void onTimeChange(float f) {
        // While the arc progress flags a time change, service time ticks are ignored so they do
        // not overwrite an animation; each animation clears the flag when it ends.
        if (RabbitVPNArcProgress.rabbitvpn_isTimeChange) {
            return;
        }

        timeChange(f);
    }

    public void timeChange(float f) {
        // Zero or less opens a new run-out popup on every call and shows zero. Closing the popup
        // opens the lucky activity and an ad. A value such as 0.5 shows 0 through the long cast
        // but opens no popup.
        if (f <= 0) {
            final RabbitVPNRunOutPopUp up = new RabbitVPNRunOutPopUp(this);
            up.showPopupWindow();

            up.setOnDismissListener(new WatchAdsOnDismiss());

            rabbitvpn_leftTime = RabbitVPNTimeUtils.getLeftTime(0.0f);
        } else {
            rabbitvpn_leftTime = RabbitVPNTimeUtils.getLeftTime((long) f);
        }

        rabbitvpn_progress.setTipsText(rabbitvpn_leftTime);
        rabbitvpn_timetext.setText(rabbitvpn_leftTime);
    }

    @Override
    public void onDisconnect() {
        // Reports the used time on every disconnect, as onDestroy does.
        RabbitVPNSSHttpUtil.reduceTimeVoid(this);

        // Set in onActivityResult when a new server URL arrives while connected. The service is
        // started again with the new URL and the request is cleared.
        if (RabbitVPNMainActivity.rabbitvpn_isRestart) {
            startVPNService();
            RabbitVPNMainActivity.rabbitvpn_isRestart = false;
        }
    }

    @Override
    public void onProgressChange(int count) {
        if (rabbitvpn_text_progress == null) {
            return;
        }


        // count is shown as a percentage in the progress label.
        if (count == 100 || count == 0) {
            rabbitvpn_text_progress.setText("Private Connect Is In Progress " + count + " %");
        } else {
            rabbitvpn_text_progress.setText("Private Connect Is In Progress " + count + " %");
        }
    }

    @Override
    public void onNetworkSpeed(String speed) {
        // The speed string is shown in the same label as the connect percentage, replacing it.
        if (rabbitvpn_text_progress != null) {
            rabbitvpn_text_progress.setText(speed);
        }
    }

    private void startVPNService() {
        // Goes through onLogReceived, so the start also appears in the connect log.
        onLogReceived("starting...");

        Intent intent = new Intent(this, RabbitVPNLocalVpnService.class);

        startService(intent);
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        if (request == START_VPN_SERVICE_REQUEST_CODE) {
            if (result == RESULT_OK) {
                startVPNService();
            } else {
                // On refusal, the toggle, arc and hare images are reset by hand, because the
                // service never started and sends no status.
                rabbitvpn_progress.stop_error();
                rabbitvpn_button_connect.setChecked(false);
                rabbit_imageView.setVisibility(View.INVISIBLE);
                rabbit_hareStatusImg.setVisibility(View.VISIBLE);
                rabbit_hareStatusImg.setImageResource(R.drawable.rabbit4);
                onLogReceived("canceled.");
            }

        }
        // A server list result must carry extras; data is read without a null check on RESULT_OK.
        if (request == 0 && result == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String rabbitvpn_ssUrl = RabbitVPNEnyUtils.xorPass(RabbitVPNDeviceCuidUtil.getDeviceUuid(this), bundle.getString("ssurl", ""));
            String oldProxyUrl = RabbitVPNLocalVpnService.rabbitvpn_ProxyUrl;

            RabbitVPNLocalVpnService.rabbitvpn_ProxyUrl = rabbitvpn_ssUrl;

            // A changed URL stops the service. If it was connected, onDisconnect restarts it with
            // the new URL.
            if (!RabbitVPNLocalVpnService.rabbitvpn_ProxyUrl.equals(oldProxyUrl)) {
                if (RabbitVPNLocalVpnService.rabbitvpn_isConnected) {
                    RabbitVPNMainActivity.rabbitvpn_isRestart = true;
                }

                // Clearing the running flag stops the service, which then calls onDisconnect and,
                // when the restart flag is set, starts it again.
                RabbitVPNLocalVpnService.setRabbitvpn_IsRunning(false);
                setConnectStatusOnSuccess();
            }

            rabbitvpn_text_address.setText(bundle.getString("address_name"));
        }
        super.onActivityResult(request, result, data);
    }

    /**
     * Side effect: when the data is not initialised, it opens the welcome activity and finishes
     * this one before returning false, so callers should only redraw after a false result.
     */
    private boolean isInit() {
        if (RabbitVPNLocalVpnService.rabbitvpn_isInited) {
            return true;
        }

        Intent intent = new Intent(this, RabbitVPNWelcomeActivity.class);
        startActivity(intent);
        finish();
        return false;
    }

    private void watchAds() {

        // Used by the add-time button and by the run-out popup; it opens the lucky activity and
        // then an interstitial.
        startActivity(new Intent(this, RabbitVPNLuckyActivity.class));
        showAd();
    }

    @Override
    public void onSuccess() {
        showAd();
    }

    private void showAd() {
        CommonInterstitial.showInterstitialAds();
    }


    /**
     * Same chain as the linear_watch_ads_layout case in onClick: rewarded video, Facebook
     * interstitial, Google interstitial, and otherwise a log line.
     */
    private View.OnClickListener inviteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (RabbitVPNMainActivity.this.rabbitvpn_mRewardedVideoAd != null && RabbitVPNMainActivity.this.rabbitvpn_mRewardedVideoAd.isLoaded()) {
                rabbitvpn_mRewardedVideoAd.show();
            } else if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            } else if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                Log.e(TAG, "The interstitial wasn't loaded yet.");
            }
        }
    };

    private void initAd() {
        CommonInterstitial.fbInterstitial(RabbitVPNMainActivity.this, false);

    }

    private void initAnalytics() {
    }

    private void destroyAd() {
        // These ads are static in CommonInterstitial and shared beyond this activity; listeners
        // are cleared so they do not call back into this screen.
        if (CommonInterstitial.rabbitvpn_interstitialAd != null) {
            CommonInterstitial.rabbitvpn_interstitialAd.setAdListener(null);
            CommonInterstitial.rabbitvpn_interstitialAd.destroy();
        }

        if (CommonInterstitial.rabbitvpn_AdGoogleInterstitial != null) {
            CommonInterstitial.rabbitvpn_AdGoogleInterstitial.setAdListener(null);
        }
    }

    private void loadAd() {
    }

    private void setListenerAd() {
    }

    /**
     * A ToggleButton has already switched its checked state when onClick runs, so isChecked is the
     * state the user wants. Nothing happens when it already matches rabbitvpn_IsRunning.
     */
    class ConnectClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Offline, every flag and image is forced to stopped whatever the user tapped.
            if (!RabbitVPNNetUtils.isNetworkReachable(RabbitVPNMainActivity.this)) {
                RabbitVPNNetUtils.isNetworkWrong(RabbitVPNMainActivity.this);
                rabbitvpn_button_connect.setChecked(false);
                rabbit_imageView.setVisibility(View.INVISIBLE);
                rabbit_hareStatusImg.setVisibility(View.VISIBLE);
                rabbit_hareStatusImg.setImageResource(R.drawable.rabbit4);
                RabbitVPNLocalVpnService.setRabbitvpn_IsRunning(false);
                RabbitVPNLocalVpnService.setIsConnect(false);
                setConnectStatusWithoutSuccess();
            } else {
                if (isInit()) {
                    // Connecting needs more than zero seconds left. Otherwise the guarded
                    // onTimeChange may show the run-out popup and the toggle is unchecked.
                    if (RabbitVPNLocalVpnService.rabbitvpn_leftTime > 0) {
                        boolean isChecked = rabbitvpn_button_connect.isChecked();
                        if (RabbitVPNLocalVpnService.rabbitvpn_IsRunning != isChecked) {
                            if (isChecked) {

                                // Stop any OpenVPN connection before starting this one.
                                ProfileManager.setConntectedVpnProfileDisconnected(RabbitVPNMainActivity.this);

                                ServerSuperVpnActivity.stopVpn1();

                                // A null result means consent is already granted, so the service
                                // starts at once. Otherwise the system consent screen opens and
                                // onActivityResult resumes the start.
                                Intent intent = RabbitVPNLocalVpnService.prepare(RabbitVPNMainActivity.this);

                                if (intent == null) {
                                    startVPNService();

                                    showAd();
                                } else {
                                    startActivityForResult(intent, START_VPN_SERVICE_REQUEST_CODE);
                                }
                            } else {
                                // Clearing the running flag is how a stop is requested; no stop
                                // intent is sent.
                                RabbitVPNLocalVpnService.setRabbitvpn_IsRunning(false);

                                showAd();
                            }

                        }
                    } else{
                        onTimeChange(RabbitVPNLocalVpnService.rabbitvpn_leftTime);
                        rabbitvpn_button_connect.setChecked(false);
                        rabbit_imageView.setVisibility(View.INVISIBLE);
                        rabbit_hareStatusImg.setVisibility(View.VISIBLE);
                        rabbit_hareStatusImg.setImageResource(R.drawable.rabbit4);
                    }


                    // After any online tap on an initialised screen, the views are redrawn from
                    // the service's flags.
                    setConnectStatusOnSuccess();
                } else {
                    setConnectStatusWithoutSuccess();
                }
            }
        }
    }

    /**
     * Opens the server list with request 0; the chosen URL and address name come back through
     * onActivityResult.
     */
    class ServerAddressClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(RabbitVPNMainActivity.this, RabbitVPNListActivity.class);
            startActivityForResult(intent, 0);

            showAd();
        }
    }

    /**
     * Used by timeChange, so closing the run-out popup sends the user to watch ads.
     */
    class WatchAdsOnDismiss extends BasePopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            watchAds();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(RabbitVPNMainActivity.this, RabbitVPNStartActivity.class);
        startActivity(intent);
        finish();

    }

    /**
     * A failed rewarded load is not retried here; the next retry comes only from a close or a new
     * initListeners call.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

}
