/*
 * Runs a scratch-card reward screen. initViews picks one of seven minute amounts at random and
 * shows it. Once more than 70% of the card is scratched, a dialog repeats that amount next to a
 * native ad. Tapping OK first calls checkInstall; only its onNext shows the interstitial, adds the
 * chosen seconds to the service's left time, reports them through addVpnServiceTime and then
 * finishes the screen. initData loads the bottom banner and hands the interstitial setup to
 * CommonInterstitial, loadData shows the current left time, and onDestroy releases the static
 * interstitials held in CommonInterstitial.
 */
package vpn.master.free.unblock.proxy.vpnmaster.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import razerdp.basepopup.BasePopupWindow;

import vpn.master.free.unblock.proxy.vpnmaster.R;
import vpn.master.free.unblock.proxy.vpnmaster.Tips.RabbitVPNStarPopUp;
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
import vpn.master.free.unblock.proxy.vpnmaster.widgets.ScratchCard;

public class LuckyCupenActivity extends RabbitVPNBaseActivity {

    TextView text_view, tvReminderTime, tv_add_time;
    Button push_button;
    LinearLayout linear_bottom_layout;
    private LinearLayout native_fb_container;
    /**
     * Sent as the clicked value of the lucky request; it starts at 1, and adListener sets it to 0
     * when an ad closes and back to 1 when an ad leaves the app.
     */
    private int isAdClick = 1;
    private boolean isAd = true;
    private String leftTime = "0";
    Random r = new Random();
    private InterstitialAdListener interstitialAdListener = new interstitialAdListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lucky_cupen;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void initData() {
        // Relies on linear_bottom_layout having already been looked up in initViews; before that
        // the field is null.
        CommonBannerAd.fbNativeBannerAd(this, linear_bottom_layout);
        initAd();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        tvReminderTime = findViewById(R.id.tv_reminder_time);
        tv_add_time = findViewById(R.id.tv_add_time);
        linear_bottom_layout = findViewById(R.id.linear_bottom_layout);

        // nextInt(7) returns 0 to 6 with equal chance, and index maps to 5 through 35 minutes in
        // steps of 5. The listeners below capture this same index, so the label shown and the
        // seconds credited come from one draw.
        int index = r.nextInt(7);

        if (index == 0) {
            tv_add_time.setText("5 MINUTE");
        } else if (index == 1) {
            tv_add_time.setText("10 MINUTE");
        } else if (index == 2) {
            tv_add_time.setText("15 MINUTE");
        } else if (index == 3) {
            tv_add_time.setText("20 MINUTE");
        } else if (index == 4) {
            tv_add_time.setText("25 MINUTE");
        } else if (index == 5) {
            tv_add_time.setText("30 MINUTE");
        } else if (index == 6) {
            tv_add_time.setText("35 MINUTE");
        } else if (index == 7) {
            tv_add_time.setText("40 MINUTE");
        }



        ScratchCard mScratchCard = findViewById(R.id.scratchCard);
        mScratchCard.setOnScratchListener(new ScratchCard.OnScratchListener() {
            @Override
            public void onScratch(ScratchCard scratchCard, float visiblePercent) {
                // Show the reward dialog once most of the card has been scratched off
                if (visiblePercent > 0.70) {
                    mScratchCard.setVisibility(View.GONE);

                    final Dialog dialog = new Dialog(LuckyCupenActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_win);
                    // Copies the dialog window's current attributes before overriding them, so
                    // only width, height and gravity change: full screen width, height wrapped to
                    // content, centered.
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    Window win = dialog.getWindow();
                    params.copyFrom(win.getAttributes());
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.gravity = Gravity.CENTER;
                    win.setAttributes(params);
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(true);

                    // This local shadows the activity field of the same name, so the native ad
                    // goes into the dialog's own container.
                    LinearLayout native_fb_container = dialog.findViewById(R.id.native_fb_container);

                    CommonNativeAds.facebookNativeAds(LuckyCupenActivity.this, native_fb_container);
                    TextView tv_add_time = dialog.findViewById(R.id.tv_add_time);
                    TextView tv_ok = dialog.findViewById(R.id.tv_ok);
                    // The dialog's tv_add_time also shadows the activity field; the label picked
                    // in initViews is read through LuckyCupenActivity.this and copied across as
                    // text.
                    tv_add_time.setText(LuckyCupenActivity.this.tv_add_time.getText().toString());

                    tv_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Time is credited only in onNext. If checkInstall fails, nothing is
                            // added and no ad is shown. Either way the screen finishes only then,
                            // as onDestroy destroys the interstitial that onNext shows.
                            RabbitVPNSSHttpUtil.checkInstall().subscribe(new RabbitVPNUnifySubscriber<RabbitVPNBaseAppResponse<Integer>>() {
                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    finish();
                                }

                                @Override
                                public void onNext(RabbitVPNBaseAppResponse<Integer> response) {
                                    showAd();

                                    // Seconds credited are 300 × (index + 1); for example, index 2
                                    // gives 900 seconds, which matches its "15 MINUTE" label.
                                    // setLeftTime runs before addVpnServiceTime, so the left_time
                                    // that the request sends already includes this credit.
                                    if (index == 0) {
                                        RabbitVPNLocalVpnService.setLeftTime(RabbitVPNLocalVpnService.getLeftTime() + 300.0F);
                                        addVpnServiceTime(isAdClick, 300, true);
                                    } else if (index == 1) {
                                        RabbitVPNLocalVpnService.setLeftTime(RabbitVPNLocalVpnService.getLeftTime() + 600.0F);
                                        addVpnServiceTime(isAdClick, 600, true);
                                    } else if (index == 2) {
                                        RabbitVPNLocalVpnService.setLeftTime(RabbitVPNLocalVpnService.getLeftTime() + 900.0F);
                                        addVpnServiceTime(isAdClick, 900, true);
                                    } else if (index == 3) {
                                        RabbitVPNLocalVpnService.setLeftTime(RabbitVPNLocalVpnService.getLeftTime() + 1200.0F);
                                        addVpnServiceTime(isAdClick, 1200, true);
                                    } else if (index == 4) {
                                        RabbitVPNLocalVpnService.setLeftTime(RabbitVPNLocalVpnService.getLeftTime() + 1500.0F);
                                        addVpnServiceTime(isAdClick, 1500, true);
                                    } else if (index == 5) {
                                        RabbitVPNLocalVpnService.setLeftTime(RabbitVPNLocalVpnService.getLeftTime() + 1800.0F);
                                        addVpnServiceTime(isAdClick, 1800, true);
                                    } else if (index == 6) {
                                        RabbitVPNLocalVpnService.setLeftTime(RabbitVPNLocalVpnService.getLeftTime() + 2100.0F);
                                        addVpnServiceTime(isAdClick, 2100, true);
                                    } else if (index == 7) {
                                        RabbitVPNLocalVpnService.setLeftTime(RabbitVPNLocalVpnService.getLeftTime() + 2400.0F);
                                        addVpnServiceTime(isAdClick, 2400, true);
                                    }
                                    finish();
                                }

                                @Override
                                public void onCompleted() {

                                }
                            });
                            // The dialog is dismissed right after subscribing, so its dismissal
                            // does not depend on which callback of checkInstall runs.
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void initListeners() {
        setListenerAd();
    }

    /**
     * Builds the lucky request from the device id, the seconds won, the click flag, the current
     * left time and a fixed step of 2. The request is signed with a secret computed from the
     * device id and that same left time.
     */
    private void addVpnServiceTime(int clicked, int seconds, boolean isAddTime) {
        RabbitVPNStarPopUp rabbitvpnStarPopUp = new RabbitVPNStarPopUp(this, 8);

        rabbitvpnStarPopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        Map<String, Object> params = new HashMap<>();
        params.put("cuid", RabbitVPNDeviceCuidUtil.getDeviceUuid(LuckyCupenActivity.this));
        params.put("seconds", seconds);
        params.put("clicked", clicked);
        // Truncated to int once, and both left_time and the secret use this value. For example,
        // 1234.9 seconds is sent as 1234.
        int lastleftTime = (int) RabbitVPNLocalVpnService.getLeftTime();
        params.put("left_time", lastleftTime);
        params.put("step", 2);

        params.put("secret", RabbitVPNEnyUtils.getSecretStr(RabbitVPNDeviceCuidUtil.getDeviceUuid(LuckyCupenActivity.this), lastleftTime));
        RabbitVPNSSHttpUtil.getLucky(params).subscribe(new RabbitVPNUnifySubscriber<RabbitVPNBaseAppResponse<RabbitVPNLuckyData>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(RabbitVPNBaseAppResponse<RabbitVPNLuckyData> response) {
                // Re-reads the service's left time instead of reusing the value sent, then stores
                // and displays the new total. It also rewrites left_time, step and secret in
                // params to match that total.
                int lastleftTime = (int) RabbitVPNLocalVpnService.getLeftTime();

                int newLeftTime = lastleftTime + seconds / 1000;
                RabbitVPNLocalVpnService.setLeftTime(newLeftTime);
                showLeftTime(newLeftTime);
                params.put("left_time", newLeftTime);
                params.put("step", 2);
                params.put("secret", RabbitVPNEnyUtils.getSecretStr(RabbitVPNDeviceCuidUtil.getDeviceUuid(LuckyCupenActivity.this), newLeftTime));
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * Formats the seconds through RabbitVPNTimeUtils.getLeftTime. The null check lets this run
     * before initViews has found tvReminderTime.
     */
    public void showLeftTime(float left_time) {
        if (tvReminderTime != null) {
            String strLeftTime = RabbitVPNTimeUtils.getLeftTime(left_time);
            tvReminderTime.setText(strLeftTime);
        }
    }

    @Override
    protected void loadData() {
        showLeftTime(RabbitVPNLocalVpnService.getLeftTime());
    }

    private void showAd() {
        CommonInterstitial.showInterstitialAds();
        loadAd();
    }

    private void loadAd() {
    }

    private void setListenerAd() {
    }

    /**
     * Runs from initData, ahead of any showAd triggered by the OK tap, and passes false to
     * fbInterstitial.
     */
    private void initAd() {
        CommonInterstitial.fbInterstitial(LuckyCupenActivity.this, false);
    }

    class interstitialAdListener implements InterstitialAdListener {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
        }

        @Override
        public void onError(Ad ad, AdError adError) {
        }

        @Override
        public void onAdLoaded(Ad ad) {
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }
    }

    private AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();

            loadAd();
            isAdClick = 0;
        }

        @Override
        public void onAdLeftApplication() {
            isAdClick = 1;
            RabbitVPNFileUtil.writeLogAdContent("onAdLeftApplication:");
        }

        @Override
        public void onAdOpened() {
            RabbitVPNFileUtil.writeLogAdContent("onAdLoaded:");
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
     * Both interstitials are static fields of CommonInterstitial, so clearing them here affects
     * every screen that uses them. Both lose their listener, but only the first one is also
     * destroyed.
     */
    private void destroyAd() {
        if (CommonInterstitial.rabbitvpn_interstitialAd != null) {
            CommonInterstitial.rabbitvpn_interstitialAd.setAdListener(null);
            CommonInterstitial.rabbitvpn_interstitialAd.destroy();
        }
        if (CommonInterstitial.rabbitvpn_AdGoogleInterstitial != null) {
            CommonInterstitial.rabbitvpn_AdGoogleInterstitial.setAdListener(null);
        }
    }

    @Override
    protected void onDestroy() {
        // Ads are released before super.onDestroy runs.
        destroyAd();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
