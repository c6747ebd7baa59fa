/*
 * Drives the app's screens under Robolectric against the local API server and ss-server that
 * RabbitVPNHost starts, checking each screen change, popup and started service. setUp starts those
 * servers, clears the static state of RabbitVPNLocalVpnService, which would otherwise carry over
 * between tests in the same JVM, and stores a fresh uuid so every test is a new user to the
 * server. The helpers chain screens: launch runs the welcome screen until it starts another, next
 * waits for a started Intent and takes it, and openMain goes welcome, start, then main.
 * Robolectric only records a started service, so runStartedVpn builds and runs it by hand. Every
 * wait goes through RabbitVPNHost.waitFor, which idles the main looper so that posted callbacks
 * and network replies get delivered.
 */
package vpn.master.free.unblock.proxy.vpnmaster;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import vpn.master.free.unblock.proxy.vpnmaster.core.RabbitVPNLocalVpnService;
import vpn.master.free.unblock.proxy.vpnmaster.http.RabbitVPNApiFactory;
import vpn.master.free.unblock.proxy.vpnmaster.model.RabbitVPNSsUrl;
import vpn.master.free.unblock.proxy.vpnmaster.ui.RabbitVPNListActivity;
import vpn.master.free.unblock.proxy.vpnmaster.ui.RabbitVPNLuckyActivity;
import vpn.master.free.unblock.proxy.vpnmaster.ui.RabbitVPNMainActivity;
import vpn.master.free.unblock.proxy.vpnmaster.ui.RabbitVPNStartActivity;
import vpn.master.free.unblock.proxy.vpnmaster.ui.RabbitVPNWelcomeActivity;
import vpn.master.free.unblock.proxy.vpnmaster.utils.RabbitVPNEnyUtils;
import vpn.master.free.unblock.proxy.vpnmaster.utils.RabbitVPNSPUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vpn.master.free.unblock.proxy.vpnmaster.RabbitVPNHost.waitFor;

/** The screens as a user drives them: launch, start screen, main screen, region list, offline, run-out. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RabbitVPNDevice.ShadowBuilder.class, RabbitVPNDevice.ShadowService.class})
public class RabbitVPNScreensTest {
    // The Robolectric application; the servers and the shadows used in the tests are reached
    // through it.
    Application app;
    // The uuid stored for this test; the tests pass it to xorPass to recover the plain ss url from
    // the server's reply.
    String cuid;

    @Before
    public void setUp() throws Exception {
        // The servers start only once per JVM, but each call points RabbitVPNAppGlobal's addresses
        // back at the local API and resets the factory. This undoes the broken main address set in
        // launchRetriesOnTheBackupAddressWhenTheMainOneFails.
        RabbitVPNHost.start();
        app = RuntimeEnvironment.getApplication();
        RabbitVPNDevice.setUp(app);
        // These statics outlive a test; a connected flag or proxy url left from an earlier one
        // would let waits pass at once or change what the screens show.
        RabbitVPNLocalVpnService.setRabbitvpn_IsRunning(false);
        RabbitVPNLocalVpnService.rabbitvpn_isConnected = false;
        RabbitVPNLocalVpnService.rabbitvpn_isInited = false;
        RabbitVPNLocalVpnService.rabbitvpn_ProxyUrl = "";
        RabbitVPNLocalVpnService.rabbitvpn_leftTime = 0;
        // a new user for the API stand-in in every test
        cuid = UUID.randomUUID().toString();
        // Stored under rabbitvpn_uuid before any screen runs, so the first request already carries
        // the new user; the server then reports is_new_user 1 and 3600 s of time.
        RabbitVPNSPUtil.getPreferences().put(app, "rabbitvpn_uuid", cuid);
    }

    @After
    public void tearDown() throws Exception {
        RabbitVPNLocalVpnService.setRabbitvpn_IsRunning(false);
        // Idles the looper for 300 ms and ignores the false result, so callbacks posted by
        // stopping the service run before the next test starts.
        waitFor(() -> false, 300);
    }

    /** Runs the launcher screen until it opens the next one; returns that intent. */
    Intent launch() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch Intent comes from the manifest, so this fails if the launcher entry ever
        // names a different activity.
        assertEquals(RabbitVPNWelcomeActivity.class.getName(), launch.getComponent().getClassName());
        // setup() runs create, start and resume; the welcome screen then moves on by itself once
        // the API has answered.
        return next(Robolectric.buildActivity(RabbitVPNWelcomeActivity.class, launch).setup().get());
    }

    static Intent next(Activity screen) throws Exception {
        // Waits up to 15 s, long enough for a network round trip. peek leaves the Intent in place,
        // and get then removes it, so a later call sees only a newer start.
        assertTrue(waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null, 15000));
        return shadowOf(screen).getNextStartedActivity();
    }

    RabbitVPNMainActivity openMain() throws Exception {
        // The start screen is built from the Intent the welcome screen produced, so it carries the
        // server data.
        RabbitVPNStartActivity start = Robolectric.buildActivity(RabbitVPNStartActivity.class, launch()).setup().get();
        // The first-server row starts the main screen, and next collects that Intent.
        start.findViewById(R.id.relative_first_server).performClick();
        return Robolectric.buildActivity(RabbitVPNMainActivity.class, next(start)).setup().get();
    }

    /** Runs the service the screen started, as the OS would, until it reports connected. */
    void runStartedVpn() throws Exception {
        // This consumes the queued start, so a later getNextStartedService returning null means no
        // new start was made.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(RabbitVPNLocalVpnService.class.getName(), service.getComponent().getClassName());
        // startCommand(0, 1) runs onStartCommand with flags 0 and start id 1, as a first start
        // from the OS would.
        Robolectric.buildService(RabbitVPNLocalVpnService.class, service).create().startCommand(0, 1);
        assertTrue(waitFor(() -> RabbitVPNLocalVpnService.rabbitvpn_isConnected, 15000));
    }

    static PopupWindow latestPopup() {
        // The last popup shown anywhere in the app; it may be null or already dismissed, which
        // popupText checks.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String popupText() {
        PopupWindow popup = latestPopup();
        assertTrue(popup != null && popup.isShowing());
        // The popups' message sits in the view with id rabbitvpn_textView.
        return ((TextView) popup.getContentView().findViewById(R.id.rabbitvpn_textView)).getText().toString();
    }

    String ssUrl(String serverId) {
        String plain = "aes-256-cfb:" + RabbitVPNHost.SS_PASSWORD + "@" + RabbitVPNHost.HOST + ":" + RabbitVPNHost.ssPort;
        return "ss://" + Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8)) + "#" + serverId;
    }

    @Test
    public void launchOpensStartScreenWithServerData() throws Exception {
        Intent start = launch();
        assertEquals(RabbitVPNStartActivity.class.getName(), start.getComponent().getClassName());
        RabbitVPNSsUrl data = (RabbitVPNSsUrl) start.getSerializableExtra("welTomain");
        // Passing the returned ssUrl through xorPass with this user's uuid must give server 1's
        // plain url, and a new user gets 3600 s.
        assertEquals(ssUrl("1"), RabbitVPNEnyUtils.xorPass(cuid, data.getSsUrl()));
        assertEquals(3600, data.getLeft_time());
        assertEquals(1, data.getIs_new_user());
    }

    @Test
    public void launchRetriesOnTheBackupAddressWhenTheMainOneFails() throws Exception {
        // A port that was just freed has nothing listening, so requests to the main address fail.
        // The backup address RabbitVPNAppGlobal.rabbitvpn_SERVER_BASE_IP_ADDRESS still points at
        // the API, so success here shows that the fallback was taken.
        RabbitVPNAppGlobal.rabbitvpn_SERVER_BASE = "http://" + RabbitVPNHost.HOST + ":" + RabbitVPNHost.freePort() + "/newapp/";
        // The factory has to be reset, or the clients it already built would keep the old base
        // address.
        RabbitVPNApiFactory.reset();
        RabbitVPNSsUrl data = (RabbitVPNSsUrl) launch().getSerializableExtra("welTomain");
        assertEquals(ssUrl("1"), RabbitVPNEnyUtils.xorPass(cuid, data.getSsUrl()));
    }

    @Test
    public void deniedCountryShowsDenyPopupAndStaysOnLauncher() throws Exception {
        // The network operator string starts with the three-digit MCC, so DENIED_MCC + "01" makes
        // the device report that MCC with MNC 01.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator(RabbitVPNHost.DENIED_MCC + "01");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        RabbitVPNWelcomeActivity welcome = Robolectric.buildActivity(RabbitVPNWelcomeActivity.class, launch).setup().get();
        assertTrue(waitFor(() -> latestPopup() != null, 15000));
        // its dismiss exits the process: unhook it before anything can dismiss it
        latestPopup().setOnDismissListener(null);
        assertEquals(app.getString(R.string.deny_tip), popupText());
        // Gives the welcome screen 500 ms in which it could wrongly move on, then checks that it
        // started nothing.
        waitFor(() -> false, 500);
        assertNull(shadowOf(welcome).peekNextStartedActivity());
    }

    @Test
    public void fastConnectConnectsAndMovesToMainScreen() throws Exception {
        RabbitVPNStartActivity start = Robolectric.buildActivity(RabbitVPNStartActivity.class, launch()).setup().get();
        ToggleButton fast = start.findViewById(R.id.rabbitvpn_fastconbtn);
        // The click asks for a connection; the screen only queues the service, which runStartedVpn
        // then runs.
        fast.performClick();
        runStartedVpn();
        // The toggle shows checked only after the service reports connected.
        assertTrue(waitFor(fast::isChecked, 5000));
        assertEquals(RabbitVPNMainActivity.class.getName(), next(start).getComponent().getClassName());
    }

    @Test
    public void mainScreenWatchAdsAddsTwoHoursAndConnects() throws Exception {
        RabbitVPNMainActivity main = openMain();
        // the interstitial shown on opening the screen grants 2 h as well
        assertTrue(waitFor(() -> RabbitVPNLocalVpnService.getLeftTime() == 3 * 3600, 15000));
        main.findViewById(R.id.linear_watch_ads_layout).performClick();
        // Watching an ad adds another 7200 s: 10800 + 7200 = 18000 s, which is 5 × 3600 and shows
        // as 05:00:00.
        assertTrue(waitFor(() -> RabbitVPNLocalVpnService.getLeftTime() == 5 * 3600, 15000));
        TextView time = main.findViewById(R.id.rabbitvpn_timetext);
        assertTrue(waitFor(() -> "05:00:00".equals(time.getText().toString()), 5000));

        ToggleButton connect = main.findViewById(R.id.rabbitvpn_condisstate);
        connect.performClick();
        runStartedVpn();
        assertTrue(waitFor(connect::isChecked, 5000));
        assertTrue(waitFor(() -> main.findViewById(R.id.rabbit_hareImageView).getVisibility() == View.VISIBLE, 5000));
        // The first notification posted must be the service's, with CONNECTED as its text.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("CONNECTED", shadowOf(shown).getContentText());
    }

    @Test
    public void regionListReturnsTappedServerToMainScreen() throws Exception {
        RabbitVPNMainActivity main = openMain();
        main.findViewById(R.id.rabbitvpn_btncountrylay).performClick();
        // The region button starts the list for a result; the request keeps the Intent so
        // receiveResult can answer it below.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        RabbitVPNListActivity list = Robolectric.buildActivity(RabbitVPNListActivity.class, request.intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.rabbitvpn_list_vpn);
        // Rows appear only after the server list has arrived; more than one child means the
        // adapter has bound rows.
        assertTrue(waitFor(() -> rows.getChildCount() > 1, 15000));
        assertEquals(6, rows.getAdapter().getItemCount());
        assertEquals("Singapore", ((TextView) rows.getChildAt(0).findViewById(R.id.rabbitvpn_item_text_address)).getText().toString());

        // Tapping row 1 saves its server id, "2", as the default and ends the list with RESULT_OK
        // and the row's country and name.
        rows.getChildAt(1).performClick();
        assertEquals("2", RabbitVPNSPUtil.getPreferences().get(app, "default_serverid", ""));
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        Intent result = shadowOf(list).getResultIntent();
        assertEquals("4", result.getStringExtra("country"));
        assertEquals("Japan - Tokyo", result.getStringExtra("address_name"));

        // Delivering the result makes the main screen set the proxy url to server 2's plain ss url
        // and show the chosen name.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, result);
        assertEquals(ssUrl("2"), RabbitVPNLocalVpnService.rabbitvpn_ProxyUrl);
        assertEquals("Japan - Tokyo", ((TextView) main.findViewById(R.id.rabbitvpn_item_text_address)).getText().toString());
    }

    @Test
    public void offlineShowsErrorPopupAndConnectsNothing() throws Exception {
        // The launch runs while online, to get the start screen's Intent; the network is removed
        // only afterwards, so the start screen is the one that sees the device offline.
        Intent startIntent = launch();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RabbitVPNStartActivity start = Robolectric.buildActivity(RabbitVPNStartActivity.class, startIntent).setup().get();
        assertTrue(waitFor(() -> latestPopup() != null, 5000));
        assertTrue(popupText().startsWith("No network connection"));
        ToggleButton fast = start.findViewById(R.id.rabbitvpn_fastconbtn);
        fast.performClick();
        // With no network, the click leaves the toggle unchecked and starts no service.
        assertFalse(fast.isChecked());
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(RabbitVPNLocalVpnService.rabbitvpn_IsRunning);
    }

    @Test
    public void runOutShowsPopupWhoseButtonOpensLuckyWheel() throws Exception {
        RabbitVPNMainActivity main = openMain();
        TextView time = main.findViewById(R.id.rabbitvpn_timetext);
        // 03:00:00 means the 3600 s of a new user plus the 7200 s from the interstitial have been
        // applied.
        assertTrue(waitFor(() -> "03:00:00".equals(time.getText().toString()), 15000));
        // what the VPN's countdown calls at its last second
        RabbitVPNLocalVpnService.setLeftTime(0);
        // Lets the run-out handling post its popup and update the time text before they are
        // checked.
        waitFor(() -> false, 300);
        assertTrue(popupText().contains("run out"));
        assertEquals("00:00:00", time.getText().toString());

        ToggleButton connect = main.findViewById(R.id.rabbitvpn_condisstate);
        // With no time left, the click neither checks the toggle nor starts a service.
        connect.performClick();
        assertFalse(connect.isChecked());
        assertNull(shadowOf(app).getNextStartedService());

        PopupWindow runOut = latestPopup();
        // The popup's second text view works as its button: it dismisses the popup and opens the
        // lucky wheel screen.
        runOut.getContentView().findViewById(R.id.rabbitvpn_textView2).performClick();
        assertFalse(runOut.isShowing());
        Intent lucky = next(main);
        assertEquals(RabbitVPNLuckyActivity.class.getName(), lucky.getComponent().getClassName());
    }
}
