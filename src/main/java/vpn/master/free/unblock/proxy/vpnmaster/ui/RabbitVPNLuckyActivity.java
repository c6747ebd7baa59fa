/*
 * Runs a prize wheel that awards extra VPN minutes. Pressing the power button starts a background
 * counter, and releasing it calls startSpinner, which picks a random stop angle, maps it to a
 * prize and animates the wheel. When the spin ends, onAnimationEnd shows a win dialog whose OK
 * button shows an interstitial and finishes the activity. The static onAdClosed then turns the won
 * minutes into seconds, and addTime sends a step-2 request whose success extends the service's
 * remaining time. The static fields rabbitvpn_minute, rabbitvpn_timetxt and activity link the
 * instance path to that static path, and initData sends a step-1 request when the screen opens.
 */
package vpn.master.free.unblock.proxy.vpnmaster.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;

import java.util.HashMap;
import java.util.Map;

import vpn.master.free.unblock.proxy.vpnmaster.R;
import vpn.master.free.unblock.proxy.vpnmaster.ads.CommonBannerAd;
import vpn.master.free.unblock.proxy.vpnmaster.ads.CommonInterstitial;
import vpn.master.free.unblock.proxy.vpnmaster.ads.CommonNativeAds;
import vpn.master.free.unblock.proxy.vpnmaster.base.RabbitVPNBaseActivity;
import vpn.master.free.unblock.proxy.vpnmaster.core.RabbitVPNLocalVpnService;
import vpn.master.free.unblock.proxy.vpnmaster.http.RabbitVPNBaseAppResponse;
import vpn.master.free.unblock.proxy.vpnmaster.http.api.RabbitVPNSSHttpUtil;
import vpn.master.free.unblock.proxy.vpnmaster.http.api.RabbitVPNUnifySubscriber;
import vpn.master.free.unblock.proxy.vpnmaster.model.RabbitVPNLuckyData;
import vpn.master.free.unblock.proxy.vpnmaster.utils.RabbitVPNDeviceCuidUtil;
import vpn.master.free.unblock.proxy.vpnmaster.utils.RabbitVPNEnyUtils;
import vpn.master.free.unblock.proxy.vpnmaster.utils.RabbitVPNFileUtil;
import vpn.master.free.unblock.proxy.vpnmaster.utils.RabbitVPNTimeUtils;

/**
 * 幸运转盘Activity
 */
public class RabbitVPNLuckyActivity extends RabbitVPNBaseActivity implements Animation.AnimationListener {

    private ImageView rabbitvpn_btn_back;
    /**
     * Set to the current time by showAd each time an interstitial is requested.
     */
    public static long rabbitvpn_adStartTime=0;
    /**
     * showAd resets this to 0 before each interstitial, and LuckyAdListener.onAdLeftApplication
     * sets it to 1.
     */
    public static int rabbitvpn_isAdClick=0;
    /**
     * Static so the static addTime callback can refresh the remaining-time label after the
     * activity has finished.
     */
    public static TextView rabbitvpn_timetxt;
    private LinearLayout rabbitvpn_container,linear_bannerad_layout;
    TextView rabbitvpn_infoText;
    public static Button rabbitvpn_btn_get;
    private static boolean rabbitvpn_isAd;
    /**
     * Minutes won on the latest spin. It is static so the static onAdClosed can read it without an
     * instance; onAdClosed clears it once it has paid it.
     */
    static int rabbitvpn_minute=0;

    private boolean rabbitvpn_isFirst = true;
    private int rabbitvpn_luckyIndex = 0;
    /**
     * Minutes per wheel wedge, eight wedges of 45 degrees each. startSpinner turns the stop angle
     * into an index into this array, so reordering it changes which angle pays which prize.
     */
    final int[] rabbitvpn_prizes =
            new int[] { 40, 35, 30, 25, 20, 15, 10, 5 };
    String rabbitvpn_prizeText="N/A";

    private long rabbitvpn_mSpinDuration;
    private float rabbitvpn_mSpinRevolutions;
    ImageView rabbitvpn_buttonImage;
    ImageView rabbitvpn_pointerImageView;
    private ImageView rabbitvpn_powerButton;
    /**
     * Volatile because the UI thread writes it on touch down and up while the counting thread
     * reads it in its loop condition.
     */
    private volatile boolean rabbitvpn_flag;
    /**
     * Held statically so the static addTime can get the device id without an instance.
     */
    static Activity activity;

    /**
     * Hold counter written by the touch thread; startSpinner reads it on release to choose the
     * spin length.
     */
    private int rabbitvpn_count = 0;
    int rabbitvpn_timetotal = 0;
    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=this;
        rabbitvpn_powerButton = findViewById(R.id.rabbitvpn_powerButton);
        // PowerTouchListener drives both the hold counter and the spin itself, so the button needs
        // no click listener.
        rabbitvpn_powerButton.setOnTouchListener(new PowerTouchListener());
        initSpinner();

    }
    private void initSpinner() {
        rabbitvpn_pointerImageView = findViewById(R.id.imageWheel);
        rabbitvpn_infoText = findViewById(R.id.rabbitvpn_info);
    }
    @Override
    public void onAnimationStart(Animation animation) {

        rabbitvpn_infoText.setText("Spinning...");
    }
    /**
     * Picks the prize before the animation starts, so rabbitvpn_minute and rabbitvpn_prizeText are
     * already set when onAnimationEnd reads them.
     */
    public void startSpinner() {
        int ran_degree = 0;

        rabbitvpn_mSpinRevolutions = 3600f;
        rabbitvpn_mSpinDuration = 5000;

        // The checks run in order, so a count of 60 or more passes both and ends with the third
        // tier: 15 seconds and 30 full turns.
        if (rabbitvpn_count >= 30) {
            rabbitvpn_mSpinDuration = 10000;
            rabbitvpn_mSpinRevolutions = 3600f * 2;

        }
        if (rabbitvpn_count >= 60) {
            rabbitvpn_mSpinDuration = 15000;
            rabbitvpn_mSpinRevolutions = 3600f * 3;

        }

        // Integer degrees from 0 to 359, so every wedge covers exactly 45 whole degrees.
        ran_degree = (int) Math.floor(Math.random() * 360);

        // With eight prizes each wedge spans 45 degrees; for example 100 degrees gives 100/45 = 2,
        // so index 2 pays 30 minutes. The modulo never changes a result because the index is
        // already at most 7.
        int prizeIndex = (ran_degree/(360/rabbitvpn_prizes.length))
                % rabbitvpn_prizes.length;

        rabbitvpn_prizeText = "Prize is: " + rabbitvpn_prizes[prizeIndex];
        rabbitvpn_minute = rabbitvpn_prizes[prizeIndex];
        // The end angle is whole turns plus the stop angle; for example 3600 + 100 = 3700 degrees
        // is ten full turns ending at 100 degrees, the angle the prize was drawn from.
        RotateAnimation r = new RotateAnimation(0, rabbitvpn_mSpinRevolutions
                + ran_degree,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        r.setInterpolator(new DecelerateInterpolator());
        r.setRepeatCount(0);
        r.setDuration(rabbitvpn_mSpinDuration);
        r.setAnimationListener(this);
        // Keeps the wheel at its final angle after the animation; without it the image would jump
        // back to 0 degrees.
        r.setFillAfter(true);
        rabbitvpn_pointerImageView.startAnimation(r);

    }


    @Override
    public void onAnimationEnd(Animation animation) {

        // Replaces the "Spinning..." text set in onAnimationStart with the prize text.
        rabbitvpn_infoText.setText(rabbitvpn_prizeText);

        // The window size is overridden so the dialog spans the full screen width, centred, and is
        // as tall as its content.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_win);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout native_fb_container=dialog.findViewById(R.id.native_fb_container);
        CommonNativeAds.facebookNativeAds(this,native_fb_container);
        TextView tvAddTime=dialog.findViewById(R.id.tv_add_time);
        TextView tvOk=dialog.findViewById(R.id.tv_ok);
        // Builds the dialog label from the info text, so it repeats the "Prize is: N" string.
        tvAddTime.setText(rabbitvpn_infoText.getText().toString()+" Minites");
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Converts the won minutes to milliseconds, for example 25 minutes gives
                // 1,500,000.
                rabbitvpn_timetotal=rabbitvpn_minute*60*1000;
                // Requests the interstitial before finishing; the minutes are credited later
                // through the static onAdClosed, which does not depend on this activity.
                showAd();
                finish();
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
    @Override
    protected void initViews(Bundle savedInstanceState) {
        linear_bannerad_layout=findViewById(R.id.linear_bannerad_layout);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        rabbitvpn_btn_back = findViewById(R.id.rabbitvpn_ico_back);
        rabbitvpn_btn_get = findViewById(R.id.rabbitvpn_btn_got);
        rabbitvpn_timetxt = findViewById(R.id.rabbitvpn_timetxt);
    }
    @Override
    protected void loadData() {

        // Formats the service's current remaining time for the label; this label is refreshed
        // again by addTime after a successful grant.
        rabbitvpn_timetxt.setText("Time : "+RabbitVPNTimeUtils.getLeftTime(RabbitVPNLocalVpnService.getLeftTime()));

    }
    @Override
    protected void initData() {

        initAd();
        // Step-1 request made on entry; seconds and clicked are sent as -1, and the secret is
        // computed from the device id and the current remaining time.
        Map<String, Object> query=new HashMap<>();
        query.put("cuid", RabbitVPNDeviceCuidUtil.getDeviceUuid(this));
        int left_time=(int)RabbitVPNLocalVpnService.getLeftTime();
        query.put("left_time",left_time);
        query.put("secret", RabbitVPNEnyUtils.getSecretStr(RabbitVPNDeviceCuidUtil.getDeviceUuid(this),left_time));
        query.put("step",1);
        query.put("seconds",-1);
        query.put("clicked",-1);
        RabbitVPNSSHttpUtil.getLucky(query).subscribe(new RabbitVPNUnifySubscriber<RabbitVPNBaseAppResponse<RabbitVPNLuckyData>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
            @Override
            public void onCompleted() {
            }
            @Override
            public void onNext(RabbitVPNBaseAppResponse<RabbitVPNLuckyData> response) {
                // Stores the index returned by the server.
                rabbitvpn_luckyIndex=response.data.getIndex();
            }
        });

        CommonBannerAd.fbNativeBannerAd(this,linear_bannerad_layout);
    }

    /**
     * Ad callbacks that log each event through RabbitVPNFileUtil and mark a click when the ad
     * leaves the app.
     */
    class LuckyAdListener extends AdListener {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdLeftApplication() {

            rabbitvpn_isAdClick=1;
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
            RabbitVPNFileUtil.writeLogAdContent("onAdFailedToLoad: "+i);
        }
    }
    /**
     * Returns true for down and up so Android keeps sending the gesture to this view; any other
     * action returns false.
     */
    private class PowerTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean ret = false;

            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    ret = true;
                    rabbitvpn_flag = false;
                    startSpinner();
                    break;
                case MotionEvent.ACTION_DOWN:
                    ret = true;
                    rabbitvpn_flag = true;
                    rabbitvpn_count = 0;
                    // While the button is held, this thread adds 1 about every 10 ms. At 100 it
                    // pauses 100 ms and restarts from 0, so on release the count reflects only the
                    // time into the current cycle of roughly one second.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while(rabbitvpn_flag)
                            {
                                rabbitvpn_count++;
                                if (rabbitvpn_count==100){


                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                    rabbitvpn_count=0;
                                }
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).start();
                    break;
            }
            return ret;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rabbitvpn_activity_lucky;
    }
    @Override
    protected void initListeners() {
        rabbitvpn_btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RabbitVPNLuckyActivity.this.onBackPressed();
            }
        });
    }
    /**
     * Shows an interstitial that initAd must already have prepared through
     * CommonInterstitial.fbInterstitial.
     */
    private void showAd() {

        CommonInterstitial.showInterstitialAds();
        rabbitvpn_adStartTime= System.currentTimeMillis();
        rabbitvpn_isAdClick=0;

    }

    private void initAd() {
        CommonInterstitial.fbInterstitial(this, true);
    }
    /**
     * Maps the won minutes to seconds, for example 25 to 1500. Any value outside the eight prizes,
     * including 0, gives 0 seconds.
     */
    public static void onAdClosed(final int clicked,final int adSeconds){

        int seconds= rabbitvpn_minute==5 ?300:
                rabbitvpn_minute==10 ?600 :
                        rabbitvpn_minute==15 ?900 :
                                rabbitvpn_minute==20 ?1200 :
                                        rabbitvpn_minute==25 ?1500 :
                                                rabbitvpn_minute==30 ?1800 :
                                                        rabbitvpn_minute==35 ?2100 :
                                                                rabbitvpn_minute==40 ?2400 :0;
        // Clearing the prize means a repeated call pays 0 seconds instead of the same prize twice.
        rabbitvpn_minute=0;

        addTime(clicked,seconds,true);
    }
    /**
     * Step-2 request. The seconds and clicked values go into the query only when rabbitvpn_isAd is
     * true, while the step, remaining time and secret are always sent.
     */
    private static void addTime(final int clicked, final int seconds,boolean ifAd){
        final Map query=new HashMap<>();
        query.put("cuid", RabbitVPNDeviceCuidUtil.getDeviceUuid(activity));
        if(rabbitvpn_isAd){
            query.put("seconds",seconds);
            query.put("clicked",clicked);
        }

        // The secret is built from the remaining time before the grant, which matches the
        // left_time value sent in the same query.
        int left_time=(int)RabbitVPNLocalVpnService.getLeftTime();
        query.put("left_time",left_time);
        query.put("step",2);
        query.put("secret", RabbitVPNEnyUtils.getSecretStr(RabbitVPNDeviceCuidUtil.getDeviceUuid(activity),left_time));
        RabbitVPNSSHttpUtil.getLucky(query).subscribe(new RabbitVPNUnifySubscriber<RabbitVPNBaseAppResponse<RabbitVPNLuckyData>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
            @Override
            public void onCompleted() {
            }
            @Override
            public void onNext(RabbitVPNBaseAppResponse<RabbitVPNLuckyData> response) {

                // The grant is added to the service's time only after the server replies; for
                // example 600 remaining plus 1500 won gives 2100.
                float newLeftTime=(int)RabbitVPNLocalVpnService.getLeftTime()+seconds;
                RabbitVPNLocalVpnService.setLeftTime(newLeftTime);
                query.put("step",2);
                query.put("left_time",newLeftTime);
                query.put("secret", RabbitVPNEnyUtils.getSecretStr(RabbitVPNDeviceCuidUtil.getDeviceUuid(activity),(int)newLeftTime));
                // Writes to the static label, so it updates even though this callback runs after
                // the activity that owns the view has finished.
                rabbitvpn_timetxt.setText("Time : "+RabbitVPNTimeUtils.getLeftTime(newLeftTime));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
