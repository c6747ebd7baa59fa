/*
 * Drives the start screen of the VPN client. It restores the server profile and remaining time,
 * shows the link state on a toggle button and an arc progress view, and starts or stops the local
 * VPN service when the toggle is tapped. initViews must bind the views before the other hooks run,
 * because every other method touches them. Connection state lives in static fields of
 * RabbitVPNLocalVpnService, so each screen refresh reads those fields and keeps no copy. Once a
 * connect tap has armed rabbitvpn_success and a refresh finds the service connected, the screen
 * hands the server data to RabbitVPNMainActivity and finishes.
 */
package vpn.master.free.unblock.proxy.vpnmaster.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.google.gson.Gson;

import de.blinkt.openvpn.core.ProfileManager;

import razerdp.basepopup.BasePopupWindow;

import vpn.master.free.unblock.proxy.vpnmaster.R;
import vpn.master.free.unblock.proxy.vpnmaster.RabbitVPNAppGlobal;
import vpn.master.free.unblock.proxy.vpnmaster.Tips.RabbitVPNFirstPopup;
import vpn.master.free.unblock.proxy.vpnmaster.Tips.RabbitVPNRunOutPopUp;
import vpn.master.free.unblock.proxy.vpnmaster.ads.CommonBannerAd;
import vpn.master.free.unblock.proxy.vpnmaster.ads.CommonInterstitial;
import vpn.master.free.unblock.proxy.vpnmaster.base.RabbitVPNBaseActivity;
import vpn.master.free.unblock.proxy.vpnmaster.core.RabbitVPNLocalVpnService;
import vpn.master.free.unblock.proxy.vpnmaster.http.api.RabbitVPNSSHttpUtil;
import vpn.master.free.unblock.proxy.vpnmaster.model.RabbitVPNSsUrl;
import vpn.master.free.unblock.proxy.vpnmaster.utils.RabbitVPNDeviceCuidUtil;
import vpn.master.free.unblock.proxy.vpnmaster.utils.RabbitVPNEnyUtils;
import vpn.master.free.unblock.proxy.vpnmaster.utils.RabbitVPNFileUtil;
import vpn.master.free.unblock.proxy.vpnmaster.utils.RabbitVPNNetUtils;
import vpn.master.free.unblock.proxy.vpnmaster.utils.RabbitVPNPackageUtils;
import vpn.master.free.unblock.proxy.vpnmaster.utils.RabbitVPNRatingGuideToast;
import vpn.master.free.unblock.proxy.vpnmaster.utils.RabbitVPNSPUtil;
import vpn.master.free.unblock.proxy.vpnmaster.utils.RabbitVPNTimeUtils;
import vpn.master.free.unblock.proxy.vpnmaster.widgets.RabbitVPNArcProgress;
import vpn.master.servervpnsecond.activity.LoaderSuperVpnActivity;
import vpn.master.servervpnsecond.activity.ServerSuperVpnActivity;

public class RabbitVPNStartActivity extends RabbitVPNBaseActivity implements View.OnClickListener, RabbitVPNLocalVpnService.onStatusChangedListener, RabbitVPNArcProgress.onStatusListener {

    /**
     * Matches the VPN consent result in onActivityResult; it must differ from 0, which is the
     * request code treated as a new server URL.
     */
    private static final int START_VPN_SERVICE_REQUEST_CODE = 1985;
    /**
     * Static so setConnectStatus1 can reach it without an instance. Each new instance replaces it
     * in initViews, and onDestroy clears it with rabbitvpn_progress.
     */
    public static ToggleButton rabbitvpn_fastconnectbtn;
    ImageView rabbitvpn_shareimg, rabbitvpn_rateimg;
    ImageView rabbitvpn_moreappimg, rabbitvpn_updateimg;
    RelativeLayout rabbitvpn_second_server;
    private static RabbitVPNArcProgress rabbitvpn_progress;
    /**
     * Formatted remaining-time text for the progress tips; the initial "0" is replaced on the
     * first timeChange.
     */
    private String rabbitvpn_leftTime = "0";
    /**
     * Server profile taken from the launching intent or from saved JSON, and forwarded to the main
     * screen.
     */
    RabbitVPNSsUrl rabbitvpn_data;
    /**
     * Static so it outlives this instance; set when the proxy URL changes during a live connection
     * and consumed by onDisconnect.
     */
    public static boolean rabbitvpn_isRestart;
    Animation rabbitvpn_swinging, rabbitvpn_swinging1;
    RelativeLayout rabbitvpn_taptoconnectbtn;

    @Override
    public void onDisconnect() {
        // Runs on every disconnect, before the restart check.
        RabbitVPNSSHttpUtil.reduceTimeVoid(this);
        // The flag is cleared after the restart so a later disconnect does not start the service
        // again; the service reads the current rabbitvpn_ProxyUrl, which is the new URL.
        if (rabbitvpn_isRestart) {
            startVPNService();
            rabbitvpn_isRestart = false;
        }
    }

    LinearLayout linear_bannerad_layout;

    @Override
    protected void initData() {
        CommonBannerAd.fbNativeBannerAd(RabbitVPNStartActivity.this, linear_bannerad_layout);
        // The cast is needed because the preference getter returns an Object; with nothing saved
        // the default is 60.00f * 60 = 3600.
        RabbitVPNLocalVpnService.rabbitvpn_leftTime = (float) RabbitVPNSPUtil.getPreferences().get(RabbitVPNStartActivity.this, RabbitVPNAppGlobal.rabbitvpn_SP_LEFTTIME, 60.00f * 60);
        // Offline: forces the service flags to not running and not connected so the view shows the
        // error state, and skips loading server data, so a later connect tap is sent through
        // isInit.
        if (!RabbitVPNNetUtils.isNetworkReachable(this)) {
            RabbitVPNNetUtils.isNetworkWrong(this);
            rabbitvpn_fastconnectbtn.setChecked(false);
            RabbitVPNLocalVpnService.setRabbitvpn_IsRunning(false);
            RabbitVPNLocalVpnService.setIsConnect(false);
            setConnectStatusWithoutSuccess();
        } else {
            RabbitVPNNetUtils.isNetworkConnected(this);
            getSSUrl();
        }
    }


    @Override
    protected void initListeners() {
        // Paired with removeOnStatusChangedListener in onDestroy, so status callbacks stop when
        // this screen goes.
        RabbitVPNLocalVpnService.addOnStatusChangedListener(this);
        // The listener is set on the class, so only one activity gets arc progress callbacks;
        // onDestroy resets it to null.
        RabbitVPNArcProgress.setListener(this);
        rabbitvpn_shareimg.setOnClickListener(this);
        rabbitvpn_moreappimg.setOnClickListener(this);
        rabbitvpn_updateimg.setOnClickListener(this);
        rabbitvpn_rateimg.setOnClickListener(this);
        rabbitvpn_taptoconnectbtn.setOnClickListener(this);
        rabbitvpn_fastconnectbtn.setOnClickListener(this);
        // Typeface.createFromAsset throws at runtime if font1.ttf is not in the assets.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font1.ttf");
        rabbitvpn_fastconnectbtn.setTypeface(typeface);
        rabbitvpn_swinging = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.swinging);
        rabbitvpn_swinging1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.swinging1);

        rabbitvpn_second_server.setOnClickListener(this);

    }


    @Override
    protected void loadData() {
        if (!RabbitVPNNetUtils.isNetworkReachable(this)) {
            RabbitVPNNetUtils.isNetworkWrong(this);
        }
        // The cast to long drops the fraction, e.g. 3599.7 is shown as 3599.
        rabbitvpn_progress.setTipsText(RabbitVPNTimeUtils.getLeftTime((long) RabbitVPNLocalVpnService.getLeftTime()));
        // Passing ifFailed true means a service that is already connected shows
        // stop_success_no_connecting, not stop_success.
        setConnectStatusWithoutSuccess();
    }


    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rabbitvpn_startactivity;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        linear_bannerad_layout = findViewById(R.id.linear_bannerad_layout);
        // Null when the activity was started without this extra; getSSUrl reads the extra again
        // with null and emptiness checks.
        rabbitvpn_data = (RabbitVPNSsUrl) getIntent().getSerializableExtra(RabbitVPNAppGlobal.rabbitvpn_INTENT_WELTOMAIN);
        rabbitvpn_shareimg = findViewById(R.id.rabbitvpn_shareimg);
        rabbitvpn_moreappimg = findViewById(R.id.rabbitvpn_moreappimg);
        rabbitvpn_updateimg = findViewById(R.id.rabbitvpn_updateimg);
        rabbitvpn_rateimg = findViewById(R.id.rabbitvpn_rateimg);
        // Replaces the static reference with this instance's button, so setConnectStatus1 always
        // acts on the newest screen.
        rabbitvpn_fastconnectbtn = findViewById(R.id.rabbitvpn_fastconbtn);
        rabbitvpn_taptoconnectbtn = findViewById(R.id.relative_first_server);
        rabbitvpn_progress = findViewById(R.id.rabbitvpn_arc_progress);
        rabbitvpn_second_server = findViewById(R.id.relative_second_server);
    }

    private void setConnectStatusWithoutSuccess() {
        setConnectStatus(true);
    }

    /**
     * Syncs the toggle with the running flag. Running and connected ends the arc in one of two
     * success states; running but not yet connected only calls start(), leaving it spinning until
     * a later status change; not running shows the error state. For example, after a connect tap
     * the first refresh usually just spins, and the connected refresh then hands off to the main
     * screen.
     */
    private void setConnectStatus(boolean rabbitvpn_ifFailed) {
        boolean rabbitvpn_isRunning = RabbitVPNLocalVpnService.rabbitvpn_IsRunning;
        rabbitvpn_fastconnectbtn.setChecked(rabbitvpn_isRunning);
        if (rabbitvpn_isRunning) {
            rabbitvpn_progress.start();
            if (RabbitVPNLocalVpnService.rabbitvpn_isConnected) {
                if (rabbitvpn_ifFailed) {
                    rabbitvpn_progress.stop_success_no_connecting();
                } else {
                    rabbitvpn_progress.stop_success();
                }
                // After a connect tap, move on to the main screen once connected
                if (rabbitvpn_success) {
                    Log.e("Success", "call");
                    Intent rabbitvpn_intent = new Intent(RabbitVPNStartActivity.this, RabbitVPNMainActivity.class);
                    rabbitvpn_intent.putExtra(RabbitVPNAppGlobal.rabbitvpn_INTENT_WELTOMAIN, rabbitvpn_data);
                    startActivity(rabbitvpn_intent);
                    finish();
                    // The interstitial is requested after finish(), so it shows over the main
                    // screen.
                    CommonInterstitial.showInterstitialAds();

                }
            }
        } else {
            rabbitvpn_progress.stop_error();
        }
    }

    @Override
    public void onStatusChanged(String rabbitvpn_status) {
        // Both branches refresh the same way, with ifFailed false, whatever the connected flag
        // says.
        if (RabbitVPNLocalVpnService.rabbitvpn_isConnected) {
            setConnectStatusOnSuccess();
        } else {
            setConnectStatusOnSuccess();
        }

    }

    @Override
    public void onNetworkSpeed(String rabbitvpn_percent) {
    }

    /**
     * initSSurl sets rabbitvpn_isInited; without it there is no server data, so the welcome screen
     * is started again, this one finishes, and false tells the caller to drop the tap.
     */
    private boolean isInit() {
        if (!RabbitVPNLocalVpnService.rabbitvpn_isInited) {
            RabbitVPNStartActivity.this.startActivity(new Intent(RabbitVPNStartActivity.this, RabbitVPNWelcomeActivity.class));
            this.finish();
            return false;
        }
        return true;
    }

    /**
     * The line goes to the connect log file before the service starts; the service reads its proxy
     * URL from the static rabbitvpn_ProxyUrl.
     */
    private void startVPNService() {
        onLogReceived("starting...");
        Intent rabbitvpn_intent = new Intent(this, RabbitVPNLocalVpnService.class);
        this.startService(rabbitvpn_intent);
    }

    @Override
    public void onLogReceived(String logString) {
        RabbitVPNFileUtil.writeLogConnectContent(logString);
    }

    /**
     * Public refresh with ifFailed false, used after taps and status changes.
     */
    public void setConnectStatusOnSuccess() {
        setConnectStatus(false);
    }

    /**
     * Static copy of setConnectStatus without the move to the main screen. It acts on the static
     * views, so it works only while an instance is between initViews and onDestroy.
     */
    public static void setConnectStatus1(boolean rabbitvpn_ifFailed) {
        boolean rabbitvpn_isRunning = RabbitVPNLocalVpnService.rabbitvpn_IsRunning;
        rabbitvpn_fastconnectbtn.setChecked(rabbitvpn_isRunning);
        if (rabbitvpn_isRunning) {
            rabbitvpn_progress.start();
            if (RabbitVPNLocalVpnService.rabbitvpn_isConnected) {
                if (rabbitvpn_ifFailed) {
                    rabbitvpn_progress.stop_success_no_connecting();
                } else {
                    rabbitvpn_progress.stop_success();
                }
            }
        } else {
            rabbitvpn_progress.stop_error();
        }
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        // Consent refused: shows the error state, unchecks the toggle and writes "canceled." to
        // the log instead of starting the service.
        if (request == START_VPN_SERVICE_REQUEST_CODE) {
            if (result == RESULT_OK) {
                startVPNService();
            } else {
                rabbitvpn_progress.stop_error();
                rabbitvpn_fastconnectbtn.setChecked(false);
                onLogReceived("canceled.");
            }
        }
        // Request 0 returns a new server URL under "ssurl", decoded with the device UUID just as
        // initSSurl does. If it equals the current URL nothing changes; otherwise the running flag
        // is cleared and the view refreshed, and a live connection is marked for restart.
        if (request == 0 && result == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String rabbitvpn_result = bundle.getString("ssurl", "");
            String rabbitvpn_uuid = RabbitVPNDeviceCuidUtil.getDeviceUuid(this);
            rabbitvpn_result = RabbitVPNEnyUtils.xorPass(rabbitvpn_uuid, rabbitvpn_result);
            String rabbitvpn_ProxyUrl = RabbitVPNLocalVpnService.rabbitvpn_ProxyUrl;
            RabbitVPNLocalVpnService.rabbitvpn_ProxyUrl = rabbitvpn_result;
            if (!RabbitVPNLocalVpnService.rabbitvpn_ProxyUrl.equals(rabbitvpn_ProxyUrl)) {
                // A live connection is flagged for restart. onDisconnect then starts the service
                // again with the new URL once the old session ends.
                if (RabbitVPNLocalVpnService.rabbitvpn_isConnected) {
                    rabbitvpn_isRestart = true;
                }
                RabbitVPNLocalVpnService.setRabbitvpn_IsRunning(false);
                setConnectStatusOnSuccess();
            }
        }
        // The base class sees each result after this activity's own handling.
        super.onActivityResult(request, result, data);
    }

    /**
     * Set on each fast-connect tap and not reset in this class, so after the first tap any
     * connected refresh moves to the main screen.
     */
    boolean rabbitvpn_success = false;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Shares a store link built from this app's own package name; any failure to open the
            // chooser is ignored.
            case R.id.rabbitvpn_shareimg:
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    String rabbitvpn_sAux = "\nLet me recommend you this application\n\n";
                    rabbitvpn_sAux = rabbitvpn_sAux + "https://play.google.com/store/apps/details?id=" + getPackageName() + " \n\n";
                    sendIntent.putExtra(Intent.EXTRA_TEXT, rabbitvpn_sAux);
                    startActivity(Intent.createChooser(sendIntent, "choose one"));
                } catch (Exception e) {
                }
                break;
            case R.id.rabbitvpn_moreappimg:
                // The publisher_name string resource is used as the id query value of the store
                // link.
                String rabbitvpn_packagename = getString(R.string.publisher_name);
                try {
                    Intent rabbitvpn_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + rabbitvpn_packagename));
                    startActivity(rabbitvpn_intent);
                } catch (ActivityNotFoundException anfe) {
                    Intent rabbitvpn_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + rabbitvpn_packagename));
                    startActivity(rabbitvpn_intent);
                }
                break;
            case R.id.rabbitvpn_updateimg:
                RabbitVPNPackageUtils.goToGoogleStoreAccount(RabbitVPNStartActivity.this);
                break;
            case R.id.rabbitvpn_rateimg:
                RabbitVPNRatingGuideToast.fiveStarsGuideClick(RabbitVPNStartActivity.this, "");
                break;
            case R.id.rabbitvpn_fastconbtn:
                // Set before the network check, so even a tap made while offline arms the
                // hand-off.
                rabbitvpn_success = true;

                if (!RabbitVPNNetUtils.isNetworkReachable(this)) {
                    RabbitVPNNetUtils.isNetworkWrong(this);
                    rabbitvpn_fastconnectbtn.setChecked(false);
                    RabbitVPNLocalVpnService.setRabbitvpn_IsRunning(false);
                    RabbitVPNLocalVpnService.setIsConnect(false);
                    setConnectStatusWithoutSuccess();
                    break;

                } else {
                    // The time check and start or stop run only when server data is loaded;
                    // otherwise isInit has already left this screen.
                    if (isInit()) {
                        if (RabbitVPNLocalVpnService.rabbitvpn_leftTime > 0) {
                            // The click has already flipped the toggle, so its checked state is
                            // the requested state. It is compared with the running flag to find a
                            // real change, e.g. not running and now checked means start.
                            boolean rabbitvpn_checkedIsRunning = rabbitvpn_fastconnectbtn.isChecked();
                            if (RabbitVPNLocalVpnService.rabbitvpn_IsRunning != rabbitvpn_checkedIsRunning) {
                                if (rabbitvpn_checkedIsRunning) {
                                    // Ends any session of the second VPN stack before this service
                                    // starts, so the two never run together.
                                    ProfileManager.setConntectedVpnProfileDisconnected(RabbitVPNStartActivity.this);
                                    ServerSuperVpnActivity.stopVpn1();
                                    // A non-null intent means the user must grant VPN consent
                                    // first; the answer comes back through onActivityResult with
                                    // START_VPN_SERVICE_REQUEST_CODE.
                                    Intent rabbitvpn_intent = RabbitVPNLocalVpnService.prepare(RabbitVPNStartActivity.this);
                                    if (rabbitvpn_intent != null) {
                                        startActivityForResult(rabbitvpn_intent, START_VPN_SERVICE_REQUEST_CODE);

                                    } else {
                                        startVPNService();
                                        CommonInterstitial.showInterstitialAds();

                                    }
                                } else {
                                    // Unchecked while running: stopping is done by clearing the
                                    // shared running flag.
                                    RabbitVPNLocalVpnService.setRabbitvpn_IsRunning(false);
                                    CommonInterstitial.showInterstitialAds();

                                }
                            }
                        } else {
                            // No time left: onTimeChange shows the run-out popup unless the arc is
                            // mid-change, and the toggle is unchecked so the view does not show
                            // connecting.
                            onTimeChange(RabbitVPNLocalVpnService.rabbitvpn_leftTime);
                            rabbitvpn_fastconnectbtn.setChecked(false);
                        }
                        // Repaints from the flags as they are after the start or stop request.
                        setConnectStatusOnSuccess();
                    } else {
                        setConnectStatusWithoutSuccess();
                    }
                }
                break;
            case R.id.relative_first_server:
                // Stops the icon animations before leaving for the main screen with the current
                // server data.
                rabbitvpn_rateimg.clearAnimation();
                rabbitvpn_updateimg.clearAnimation();
                rabbitvpn_shareimg.clearAnimation();
                rabbitvpn_moreappimg.clearAnimation();
                Intent rabbitvpn_intent = new Intent(RabbitVPNStartActivity.this, RabbitVPNMainActivity.class);
                rabbitvpn_intent.putExtra(RabbitVPNAppGlobal.rabbitvpn_INTENT_WELTOMAIN, rabbitvpn_data);
                startActivity(rabbitvpn_intent);
                CommonInterstitial.showInterstitialAds();
                finish();

                break;
            case R.id.relative_second_server:
                // Opens the second server's loader screen; this screen stays on the back stack.
                startActivity(new Intent(this, LoaderSuperVpnActivity.class));
                CommonInterstitial.showInterstitialAds();

                break;
            default:
                break;
        }

    }

    /**
     * The intent data is used only when present, with a non-empty URL and a left time of 0 or
     * more; it is then saved as JSON. Otherwise the last saved JSON is loaded and its left time
     * replaced with the saved time, default 3600. With nothing saved, Gson returns null for the
     * empty string, the next call throws, the catch swallows it and rabbitvpn_isInited stays
     * unset.
     */
    private void getSSUrl() {
        Gson gson = new Gson();
        if (null != getIntent() && null != getIntent().getSerializableExtra(RabbitVPNAppGlobal.rabbitvpn_INTENT_WELTOMAIN)
                && !TextUtils.isEmpty((rabbitvpn_data = (RabbitVPNSsUrl) getIntent().getSerializableExtra(RabbitVPNAppGlobal.rabbitvpn_INTENT_WELTOMAIN)).getSsUrl())
                && rabbitvpn_data.getLeft_time() >= 0) {
            initSSurl(rabbitvpn_data);
            RabbitVPNSPUtil.getPreferences().put(RabbitVPNStartActivity.this, RabbitVPNAppGlobal.rabbitvpn_SP_DEFAULT_SSURL, gson.toJson(rabbitvpn_data));
        } else {
            // Fall back to the last saved server data
            try {
                String rabbitvpn_ssjson = (String) RabbitVPNSPUtil.getPreferences().get(RabbitVPNStartActivity.this, RabbitVPNAppGlobal.rabbitvpn_SP_DEFAULT_SSURL, "");
                rabbitvpn_data = gson.fromJson(rabbitvpn_ssjson, RabbitVPNSsUrl.class);
                // Saved as a float and narrowed to int, so 3599.9 becomes 3599.
                rabbitvpn_data.setLeft_time((int) ((float) RabbitVPNSPUtil.getPreferences().get(RabbitVPNStartActivity.this, RabbitVPNAppGlobal.rabbitvpn_SP_LEFTTIME, 60.00f * 60)));
                initSSurl(rabbitvpn_data);
            } catch (Throwable throwable) {
            }
        }
    }

    /**
     * If decoding or a getter throws, the defaults stand: an empty proxy URL, and a left time of
     * -1 that leaves the service's own time unchanged. rabbitvpn_isInited is still set at the end,
     * so a later connect tap passes isInit.
     */
    private void initSSurl(RabbitVPNSsUrl ssUrl) {
        int rabbitvpn_left_time = -1;
        int rabbitvpn_is_new_user = 0;
        String rabbitvpn_ssurl = "";
        try {

            rabbitvpn_ssurl = RabbitVPNEnyUtils.xorPass(RabbitVPNDeviceCuidUtil.getDeviceUuid(this),
                    ssUrl.getSsUrl());
            rabbitvpn_left_time = ssUrl.getLeft_time();
            ssUrl.getAddress_name();
            rabbitvpn_is_new_user = ssUrl.getIs_new_user();
        } catch (Exception ex) {
        }

        RabbitVPNLocalVpnService.rabbitvpn_ProxyUrl = rabbitvpn_ssurl;
        if (rabbitvpn_left_time >= 0) {
            RabbitVPNLocalVpnService.setLeftTime(rabbitvpn_left_time);
        }
        // A flag value of exactly 1 shows the first-run popup.
        if (rabbitvpn_is_new_user == 1) {
            new RabbitVPNFirstPopup(RabbitVPNStartActivity.this).showPopupWindow();
        }
        // Saves the server id under its own key, apart from the JSON saved by getSSUrl.
        RabbitVPNSPUtil.getPreferences().put(RabbitVPNStartActivity.this, RabbitVPNAppGlobal.rabbitvpn_SP_DEFAULT_SERVERID, ssUrl.getServer_id());
        // Shows the service's time rather than the profile value, so a skipped setLeftTime still
        // shows a consistent figure.
        onTimeChange(RabbitVPNLocalVpnService.rabbitvpn_leftTime);
        RabbitVPNLocalVpnService.rabbitvpn_isInited = true;
    }

    @Override
    public void onProgressChange(int percent) {
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onToast(String message) {

    }

    @Override
    public void onTimeChange(float time) {
        // Skipped while the arc view is changing the time itself, so the two do not overwrite the
        // tips text.
        if (!RabbitVPNArcProgress.rabbitvpn_isTimeChange) {
            timeChange(time);
        }
    }

    /**
     * At 0 or below, shows the run-out popup with a dismiss listener and formats 0; above 0 the
     * fraction is dropped, e.g. 125.8 is formatted as 125.
     */
    public void timeChange(float leftTime) {
        if (leftTime <= 0) {
            RabbitVPNRunOutPopUp rabbitvpn_runOutPopUp = new RabbitVPNRunOutPopUp(RabbitVPNStartActivity.this);
            rabbitvpn_runOutPopUp.showPopupWindow();
            rabbitvpn_runOutPopUp.setOnDismissListener(new RunOutDismissListener());
            rabbitvpn_leftTime = RabbitVPNTimeUtils.getLeftTime(0.0F);
        } else {
            rabbitvpn_leftTime = RabbitVPNTimeUtils.getLeftTime((long) leftTime);
        }
        rabbitvpn_progress.setTipsText(rabbitvpn_leftTime);
    }

    /**
     * Dismissing the run-out popup always leads to the rewards screen through watchAds.
     */
    class RunOutDismissListener extends BasePopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            watchAds();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Static links are cleared first, so nothing calls back into this finished instance.
        RabbitVPNArcProgress.setListener(null);
        rabbitvpn_fastconnectbtn.setOnClickListener(null);
        RabbitVPNLocalVpnService.removeOnStatusChangedListener(this);
        // Same time update as onDisconnect, so leaving this screen also records used time.
        RabbitVPNSSHttpUtil.reduceTimeVoid(this);
        if (CommonInterstitial.rabbitvpn_interstitialAd != null) {
            CommonInterstitial.rabbitvpn_interstitialAd.setAdListener(null);
            CommonInterstitial.rabbitvpn_interstitialAd.destroy();
        }
        if (CommonInterstitial.rabbitvpn_AdGoogleInterstitial != null) {
            CommonInterstitial.rabbitvpn_AdGoogleInterstitial.setAdListener(null);
        }
        // Both statics are nulled only here; any setConnectStatus1 call after this point would
        // throw.
        rabbitvpn_fastconnectbtn = null;
        rabbitvpn_progress = null;
    }
    /**
     * Opens RabbitVPNLuckyActivity; this screen stays open under it.
     */
    private void watchAds() {
        Intent intent=new Intent(RabbitVPNStartActivity.this,RabbitVPNLuckyActivity.class);
        startActivity(intent);
    }
}
