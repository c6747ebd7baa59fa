/*
 * Runs the app's screens and helpers under Robolectric, with the VPN builder and service shadowed
 * by RabbitVPNDevice, against what RabbitVPNHost.start() serves. Every test begins disconnected
 * with 1000 s left, so each grant is checked as that base plus its seconds, polled through
 * awaitLeftTime. Screen tests drive views with clicks and synthetic touch events and read dialogs
 * and popups through Robolectric shadows. The later tests check the time format, ping parsing,
 * preferences, secrets and session cookie directly.
 */
package vpn.master.free.unblock.proxy.vpnmaster;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import rabbitvpn.apiserver.RabbitVPNApiServer;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import vpn.master.free.unblock.proxy.vpnmaster.ads.CommonInterstitial;
import vpn.master.free.unblock.proxy.vpnmaster.core.RabbitVPNLocalVpnService;
import vpn.master.free.unblock.proxy.vpnmaster.http.RabbitVPNApiFactory;
import vpn.master.free.unblock.proxy.vpnmaster.http.api.RabbitVPNSSController;
import vpn.master.free.unblock.proxy.vpnmaster.http.api.RabbitVPNSSHttpUtil;
import vpn.master.free.unblock.proxy.vpnmaster.model.RabbitVPNSsUrl;
import vpn.master.free.unblock.proxy.vpnmaster.ui.CheckPopup;
import vpn.master.free.unblock.proxy.vpnmaster.ui.InvaitFriendActivity;
import vpn.master.free.unblock.proxy.vpnmaster.ui.LuckyCupenActivity;
import vpn.master.free.unblock.proxy.vpnmaster.ui.MoreAppActivity;
import vpn.master.free.unblock.proxy.vpnmaster.ui.RabbitVPNLuckyActivity;
import vpn.master.free.unblock.proxy.vpnmaster.ui.RabbitVPNMainActivity;
import vpn.master.free.unblock.proxy.vpnmaster.utils.RabbitVPNConstUtils;
import vpn.master.free.unblock.proxy.vpnmaster.utils.RabbitVPNEnyUtils;
import vpn.master.free.unblock.proxy.vpnmaster.utils.RabbitVPNSPUtil;
import vpn.master.free.unblock.proxy.vpnmaster.utils.RabbitVPNTimeUtils;
import vpn.master.free.unblock.proxy.vpnmaster.widgets.ScratchCard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6-11 (time grants, more apps, invite) and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RabbitVPNDevice.ShadowBuilder.class, RabbitVPNDevice.ShadowService.class})
public class RabbitVPNGrantsTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs before each test; sessionCookieIsSentBack runs it again at its end, after pointing
        // the base URL at its own server.
        RabbitVPNHost.start();
        // Gives the app an ANDROID_ID and VPN consent before any screen asks for them.
        RabbitVPNDevice.setUp(app);
        RabbitVPNLocalVpnService.setIsConnect(false);
        // The 1000 s base that every expected sum below adds to.
        RabbitVPNLocalVpnService.setLeftTime(1000);
    }

    /** Waits for the grant to reach t seconds. */
    static void awaitLeftTime(float t) throws InterruptedException {
        // Polls for up to 10 s. If t is never reached, the wait simply ends and the assertEquals
        // below fails.
        RabbitVPNHost.waitFor(() -> RabbitVPNLocalVpnService.getLeftTime() >= t, 10000);
        // The one-second delta also fails an overshoot: for t = 8200, 8200.5 passes but 15400 does
        // not.
        assertEquals(t, RabbitVPNLocalVpnService.getLeftTime(), 1);
    }

    static int minutesIn(Dialog dialog) {
        String text = ((TextView) dialog.findViewById(R.id.tv_add_time)).getText().toString();
        // Joins every digit of the text into one number, so "+30 min" gives 30. A text holding two
        // numbers would run them together.
        return Integer.parseInt(text.replaceAll("\\D", ""));
    }

    /** The main screen as the start screen opens it (getssUrl's answer under "welTomain"). */
    ActivityController<RabbitVPNMainActivity> openMain(int leftTime) {
        // Gson reads the unquoted names and single-quoted values here; leftTime is spliced in as a
        // bare number.
        RabbitVPNSsUrl data = new Gson().fromJson("{ssUrl:'x',left_time:" + leftTime + ",address_name:'Tokyo',server_id:'1'}", RabbitVPNSsUrl.class);
        return Robolectric.buildActivity(RabbitVPNMainActivity.class,
                new Intent(app, RabbitVPNMainActivity.class).putExtra("welTomain", data)).setup();
    }

    @Test
    public void luckyWheelAddsTheWonMinutesOnceTheAdCloses() throws Exception {
        RabbitVPNLuckyActivity lucky = Robolectric.buildActivity(RabbitVPNLuckyActivity.class,
                new Intent(app, RabbitVPNLuckyActivity.class)).setup().get();
        View power = lucky.findViewById(R.id.rabbitvpn_powerButton);
        long t = SystemClock.uptimeMillis();
        // Presses the power button with a real touch pair: a down, then an up 50 ms later, at (5,
        // 5) inside the button.
        power.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        power.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // Allows up to 20 s for the prize dialog to open.
        assertTrue("prize popup", RabbitVPNHost.waitFor(() -> ShadowDialog.getLatestDialog() != null, 20000));
        Dialog prize = ShadowDialog.getLatestDialog();
        int minutes = minutesIn(prize);
        prize.findViewById(R.id.tv_ok).performClick();
        // For a 5-minute prize, this expects 1000 + 300 = 1300 s.
        awaitLeftTime(1000 + minutes * 60);
        // a later interstitial close pays the prize no more
        CommonInterstitial.rabbitvpn_interstitialAd.show();
        // waitFor returning false means the time stayed at the prize total for the whole 3 s.
        assertFalse(RabbitVPNHost.waitFor(() -> RabbitVPNLocalVpnService.getLeftTime() > 1000 + minutes * 60, 3000));
    }

    // Native graphics, so the card's bitmap really holds the cleared pixels that its sampling
    // reads.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scratchCardRevealsThePrizeAndOkAddsIt() throws Exception {
        ActivityController<LuckyCupenActivity> controller = Robolectric.buildActivity(LuckyCupenActivity.class,
                new Intent(app, LuckyCupenActivity.class)).setup();
        LuckyCupenActivity cupen = controller.get();
        ScratchCard card = cupen.findViewById(R.id.scratchCard);
        Field f = ScratchCard.class.getDeclaredField("mListener");
        f.setAccessible(true);
        // Reads the listener the activity installed and wraps it, so every share is recorded and
        // the activity still gets it as usual.
        ScratchCard.OnScratchListener appListener = (ScratchCard.OnScratchListener) f.get(card);
        List<Float> shares = new ArrayList<>();
        card.setOnScratchListener((c, share) -> { shares.add(share); appListener.onScratch(c, share); });
        long t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // A serpentine sweep every 20 px: even rows run left to right, odd rows right to left, so
        // the path never jumps across the card. Rows 20 px apart overlap under a 30 dp stroke at
        // any density of 1 or more.
        for (int y = 0; y <= card.getHeight(); y += 20) {
            for (int x = 0; x <= card.getWidth(); x += 20) {
                card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, (y / 20) % 2 == 0 ? x : card.getWidth() - x, y, 0));
            }
        }
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, card.getHeight(), 0));
        // The first move clears only a little; by the end, most of the 1600 samples are cleared.
        assertTrue(shares.get(0) < 0.2f && shares.get(shares.size() - 1) > 0.7f);
        // Since clearing never restores a pixel, each share must be at least the one before.
        for (int i = 1; i < shares.size(); i++) assertTrue(shares.get(i) >= shares.get(i - 1));
        // Expects the activity's listener to have hidden the card once enough was scratched.
        assertEquals(View.GONE, card.getVisibility());
        Dialog prize = ShadowDialog.getLatestDialog();
        int minutes = minutesIn(prize);
        Field cooldownOff = CommonInterstitial.class.getDeclaredField("flag"); // false once a Facebook ad shows
        cooldownOff.setAccessible(true);
        // Forced true before OK, so the check after the click can see it flip.
        cooldownOff.setBoolean(null, true);
        prize.findViewById(R.id.tv_ok).performClick();
        // Waits up to 5 s for OK to finish the screen.
        assertTrue(RabbitVPNHost.waitFor(cupen::isFinishing, 5000));
        assertFalse("interstitial shown before the screen goes", cooldownOff.getBoolean(null));
        // The screen is torn down first. The wait after it uses integer division: a 20-minute
        // prize expects 1000 + 1200 + 1200 / 1000 = 2201 s.
        controller.pause().stop().destroy();
        // the card's getLucky step adds seconds / 1000 more on the server's answer
        awaitLeftTime(1000 + minutes * 60 + minutes * 60 / 1000);
    }

    @Test
    public void doubleTapOnWatchAdsGrantsRewardedAndAdMobInterstitialTime() throws Exception {
        ActivityController<RabbitVPNMainActivity> main = openMain(1000);
        awaitLeftTime(1000 + 7200); // the interstitial shown on opening
        View watch = main.get().findViewById(R.id.linear_watch_ads_layout);
        watch.performClick(); // the rewarded video
        watch.performClick(); // before it opens: falls back to the AdMob interstitial, whose close grants as well
        TextView time = main.get().findViewById(R.id.rabbitvpn_timetext);
        awaitLeftTime(8200 + 2 * 7200);
        // 8200 + 2 × 7200 = 22600 s, which is 6 h (21600 s) plus 1000 s, or 16 min 40 s, so the
        // label reads 06:16:40.
        assertTrue(RabbitVPNHost.waitFor(() -> time.getText().toString().equals("06:16:40"), 5000));
        main.pause().stop().destroy();
    }

    @Test
    public void aGrantFromZeroTimeOpensNoRunOutPopup() throws Exception {
        // Zero time left; the opening grant then brings it to 7200 s.
        ActivityController<RabbitVPNMainActivity> main = openMain(0);
        awaitLeftTime(7200); // the interstitial shown on opening; its count-up runs from here
        // Keeps the latest popup, possibly null, so any popup opened later within 3 s shows up as
        // a different object.
        PopupWindow runOut = shadowOf(app).getLatestPopupWindow();
        assertFalse(RabbitVPNHost.waitFor(() -> shadowOf(app).getLatestPopupWindow() != runOut, 3000));
        main.pause().stop().destroy();
    }

    @Test
    public void dailyCheckInAddsTenMinutesAndTicksADay() throws Exception {
        // The static check-in state is reset, so the day count starts from zero whatever test ran
        // before.
        CheckPopup.continuousDay = 0;
        CheckPopup.checked = false;
        ActivityController<RabbitVPNMainActivity> main = openMain(1000);
        CommonInterstitial.fbInterstitial(main.get(), false); // as the welcome screen did
        awaitLeftTime(8200);
        main.get().findViewById(R.id.linear_chack_in_layout).performClick();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.check_btn_get).performClick();
        // Ten minutes is 600 s on top of 8200.
        awaitLeftTime(8200 + 600);
        assertEquals("1", ((TextView) popup.findViewById(R.id.check_txt_day_count)).getText().toString());
        ViewGroup days = popup.findViewById(R.id.check_linear);
        // Exactly one day is ticked: the first day's mark shows and the second day's does not.
        assertEquals(View.VISIBLE, days.getChildAt(0).findViewById(R.id.check_img_checked).getVisibility());
        assertNotEquals(View.VISIBLE, days.getChildAt(1).findViewById(R.id.check_img_checked).getVisibility());
        // After claiming, the get button is disabled, so it cannot claim again.
        assertFalse(popup.findViewById(R.id.check_btn_get).isEnabled());
        main.pause().stop().destroy();
    }

    @Test
    public void moreAppsListsTheMyappNode() throws Exception {
        MoreAppActivity more = Robolectric.buildActivity(MoreAppActivity.class, new Intent(app, MoreAppActivity.class)).setup().get();
        RecyclerView list = more.findViewById(R.id.recycler_view_more_apps);
        // Waits for the three served rows, then checks the first and last by name.
        assertTrue(RabbitVPNHost.waitFor(() -> list.getChildCount() == 3, 5000));
        assertEquals("Sample Browser", ((TextView) list.getChildAt(0).findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals("Sample Notes", ((TextView) list.getChildAt(2).findViewById(R.id.tv_app_name)).getText().toString());
        // a screen left before the node arrives gets no update
        MoreAppActivity gone = Robolectric.buildActivity(MoreAppActivity.class, new Intent(app, MoreAppActivity.class)).create().destroy().get();
        // Drains the main looper, so anything queued for the destroyed screen runs now; its
        // adapter must still hold no items.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((RecyclerView) gone.findViewById(R.id.recycler_view_more_apps)).getAdapter().getItemCount());
    }

    @Test
    public void inviteSharesThroughAChooser() {
        InvaitFriendActivity invite = Robolectric.buildActivity(InvaitFriendActivity.class, new Intent(app, InvaitFriendActivity.class)).setup().get();
        invite.findViewById(R.id.iv_more).performClick();
        // iv_more must start a chooser whose EXTRA_INTENT is the actual ACTION_SEND.
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Full screen video status", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("text/plain", send.getType()); // text alone, no image stream
    }

    @Test
    public void anInstallFromAnInviteReachesTheInviterOnce() throws Exception {
        String inviter = "inviter-cuid";
        RabbitVPNSSHttpUtil.inviteInstallVoid(inviter); // this phone was installed from the inviter's link
        File log = new File(app.getFilesDir(), "rabbitvpn_socket.log");
        // This is the file writeLogSocketContent appends to. Each line ends with a space, the
        // content and a newline, so this ending shows the last entry was "install".
        assertTrue(RabbitVPNHost.waitFor(() -> log.length() > 0, 5000));
        assertTrue(new String(Files.readAllBytes(log.toPath())).endsWith(" install\n"));
        RabbitVPNSPUtil.getPreferences().put(app, "rabbitvpn_uuid", inviter); // now the inviter's phone
        List<Integer> answers = new CopyOnWriteArrayList<>();
        RabbitVPNSSHttpUtil.checkInstall().subscribe(r -> answers.add(r.data));
        assertTrue(RabbitVPNHost.waitFor(() -> answers.size() == 1, 5000));
        RabbitVPNSSHttpUtil.checkInstall().subscribe(r -> answers.add(r.data));
        assertTrue(RabbitVPNHost.waitFor(() -> answers.size() == 2, 5000));
        // Two checks in turn answer 1, then 0, so the inviter is told of the install only once.
        assertEquals(Arrays.asList(1, 0), answers);
        Map<String, Object> q = new HashMap<>();
        q.put("cuid", "other-cuid");
        q.put("enjoy_cuid", inviter);
        q.put("secret", RabbitVPNEnyUtils.getSecretStr("other-cuid", "someone-else"));
        // A secret built from a pair other than this cuid and enjoy_cuid must be refused with
        // ERR_SECRET.
        assertEquals(RabbitVPNApiServer.ERR_SECRET, RabbitVPNApiFactory.getSSController().installInvite(q).toBlocking().first().errCode);
    }

    @Test
    public void secretIsAcceptedByTheApiAndXorRoundTrips() {
        RabbitVPNSSController api = RabbitVPNApiFactory.getSSController();
        String cuid = "rules-cuid";
        Map<String, Object> q = new HashMap<>();
        q.put("cuid", cuid);
        q.put("time", 500);
        q.put("secret", RabbitVPNEnyUtils.getSecretStr(cuid, 500));
        assertEquals("0", api.reduceTime(q).toBlocking().first().errCode);
        q.put("secret", RabbitVPNEnyUtils.getSecretStr(cuid, 501));
        // The secret is bound to both cuid and time: one made for 500 is accepted with errCode
        // "0", while one made for 501 is refused against time 500.
        assertNotEquals("0", api.reduceTime(q).toBlocking().first().errCode);
        q.remove("secret");
        String sent = api.getSSUrl(q).toBlocking().first().data.getSsUrl();
        String url = RabbitVPNEnyUtils.xorPass(cuid, sent);
        assertTrue(url.startsWith("ss://"));
        assertEquals(sent, RabbitVPNEnyUtils.xorPass(cuid, url));
        assertEquals("abc", RabbitVPNEnyUtils.xorPass("", "abc"));
    }

    @Test
    public void leftTimeFormatsHoursPast24AndNothingBelowZero() {
        // 90061 = 25 × 3600 + 61, so 25 h, 1 min, 1 s. 59.9 is cut to 59, not rounded up, and -5
        // is clamped to 0.
        assertEquals("25:01:01", RabbitVPNTimeUtils.getLeftTime(90061));
        assertEquals("00:00:59", RabbitVPNTimeUtils.getLeftTime(59.9f));
        assertEquals("00:00:00", RabbitVPNTimeUtils.getLeftTime(-5));
    }

    @Test
    public void pingAverageFromRealOutputAndMinusOneWithoutReply() throws Exception {
        // Runs a real ping of loopback, three probes 0.2 s apart with stderr merged, so the host
        // needs a ping binary. Its summary line carries the avg that the pattern reads.
        Process p = new ProcessBuilder("ping", "-c3", "-i", "0.2", "127.0.0.1").redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        assertTrue(out, RabbitVPNConstUtils.getPING(out) >= 0);
        // With every packet lost there is no rtt line, so nothing matches and -1 comes back.
        assertEquals(-1, RabbitVPNConstUtils.getPING("PING 127.0.0.2 (127.0.0.2) 56(84) bytes of data.\n\n--- 127.0.0.2 ping statistics ---\n"
                + "3 packets transmitted, 0 received, 100% packet loss, time 2043ms\n"));
    }

    @Test
    public void preferencesKeepEachType() {
        RabbitVPNSPUtil sp = RabbitVPNSPUtil.getPreferences();
        sp.put(app, "s", "v");
        sp.put(app, "i", 7);
        sp.put(app, "b", true);
        sp.put(app, "f", 1.5f);
        sp.put(app, "l", 9L);
        assertEquals("v", sp.get(app, "s", ""));
        // A String default and a null default both take the getString branch.
        assertEquals("v", sp.get(app, "s", null));
        assertEquals(7, sp.get(app, "i", 0));
        assertEquals(true, sp.get(app, "b", false));
        assertEquals(1.5f, sp.get(app, "f", 0f));
        assertEquals(9L, sp.get(app, "l", 0L));
        // A missing key gives back the default: 3 through getInt, null through getString.
        assertEquals(3, sp.get(app, "missing", 3));
        assertNull(sp.get(app, "missing", null));
    }

    @Test
    public void sessionCookieIsSentBack() throws Exception {
        List<String> cookies = new CopyOnWriteArrayList<>();
        AtomicInteger n = new AtomicInteger();
        // A local server on a free loopback port. It records each request's Cookie header ("null"
        // when absent) and answers with sid set to the next count, 1 and then 2.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/newapp/", ex -> {
            cookies.add(String.valueOf(ex.getRequestHeaders().getFirst("Cookie")));
            ex.getResponseHeaders().add("Set-Cookie", "sid=" + n.incrementAndGet() + "; Path=/");
            byte[] body = "{\"errCode\":\"0\",\"errMsg\":\"ok\",\"data\":0}".getBytes();
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream o = ex.getResponseBody()) { o.write(body); }
        });
        server.start();
        try {
            RabbitVPNAppGlobal.rabbitvpn_SERVER_BASE = "http://127.0.0.1:" + server.getAddress().getPort() + "/newapp/";
            // Points the API at this server and resets the factory, so the next controller is
            // built for the new base URL.
            RabbitVPNApiFactory.reset();
            Map<String, Object> q = new HashMap<>();
            q.put("cuid", "c");
            RabbitVPNApiFactory.getSSController().checkInvite(q).toBlocking().first();
            RabbitVPNApiFactory.getSSController().checkInvite(q).toBlocking().first();
            // The second request must carry the sid=1 cookie that the first answer set.
            assertEquals("sid=1", cookies.get(1));
        } finally {
            server.stop(0);
            // Starts the host again as setUp does, for the tests that follow.
            RabbitVPNHost.start();
        }
    }
}
