/*
 * Runs RabbitVPNLocalVpnService end to end with the real getssUrl reply. Packets written into
 * RabbitVPNDevice.tun come back rewritten towards the local TCP proxy, and both TCP and UDP
 * traffic reach loopback servers through ss-server. Further tests cover the failure path for a
 * malformed url, RabbitVPNTcpProxy.rewrite and RabbitVPNShadowsocksConfig.parse on their own, and
 * the second-server screens through ProfileManager. The listener records service callbacks into
 * copy-on-write lists that waitFor polls. reset clears static service state and any connected
 * profile before each test; stop removes the listener, closes the servers and destroys every
 * screen opened through open.
 */
package vpn.master.free.unblock.proxy.vpnmaster;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Base64;
import android.widget.ToggleButton;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.blinkt.openvpn.core.ProfileManager;
import vpn.master.free.unblock.proxy.vpnmaster.core.RabbitVPNLocalVpnService;
import vpn.master.free.unblock.proxy.vpnmaster.http.RabbitVPNBaseAppResponse;
import vpn.master.free.unblock.proxy.vpnmaster.http.api.RabbitVPNSSHttpUtil;
import vpn.master.free.unblock.proxy.vpnmaster.model.RabbitVPNSsUrl;
import vpn.master.free.unblock.proxy.vpnmaster.tunnel.RabbitVPNPacket;
import vpn.master.free.unblock.proxy.vpnmaster.tunnel.RabbitVPNShadowsocksConfig;
import vpn.master.free.unblock.proxy.vpnmaster.tunnel.RabbitVPNTcpProxy;
import vpn.master.free.unblock.proxy.vpnmaster.ui.RabbitVPNMainActivity;
import vpn.master.free.unblock.proxy.vpnmaster.ui.RabbitVPNStartActivity;
import vpn.master.free.unblock.proxy.vpnmaster.ui.RabbitVPNWelcomeActivity;
import vpn.master.free.unblock.proxy.vpnmaster.utils.RabbitVPNDeviceCuidUtil;
import vpn.master.free.unblock.proxy.vpnmaster.utils.RabbitVPNEnyUtils;
import vpn.master.servervpnsecond.activity.LoaderSuperVpnActivity;
import vpn.master.servervpnsecond.activity.ServerSuperVpnActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vpn.master.free.unblock.proxy.vpnmaster.RabbitVPNHost.waitFor;

/** Job 5 (the VPN), its error path and rules, and job 12 (the second server). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RabbitVPNDevice.ShadowBuilder.class, RabbitVPNDevice.ShadowService.class})
public class RabbitVPNTunnelTest {
    static final int LOCAL = 0x0a080002, LOOP = 0x7f000001;
    final Application app = RuntimeEnvironment.getApplication();
    // Entries are "status x", "log x", "toast x" or "disconnect", so a test can match on a prefix.
    final List<String> events = new CopyOnWriteArrayList<>();
    // Each onTimeChange value, in order; the last one shows where the countdown stands.
    final List<Float> times = new CopyOnWriteArrayList<>();
    final RabbitVPNLocalVpnService.onStatusChangedListener listener = new RabbitVPNLocalVpnService.onStatusChangedListener() {
        public void onStatusChanged(String s) { events.add("status " + s); }
        public void onLogReceived(String s) { events.add("log " + s); }
        public void onNetworkSpeed(String s) { }
        public void onProgressChange(int p) { }
        public void onToast(String s) { events.add("toast " + s); }
        public void onTimeChange(float t) { times.add(t); }
        public void onDisconnect() { events.add("disconnect"); }
    };
    // Every screen opened through open, so stop can pause, stop and destroy it after the test.
    final List<ActivityController<?>> screens = new ArrayList<>();
    HttpServer http;
    DatagramSocket echo;

    @Before
    public void reset() throws Exception {
        RabbitVPNHost.start();
        RabbitVPNLocalVpnService.setRabbitvpn_IsRunning(false);
        RabbitVPNLocalVpnService.rabbitvpn_isConnected = false;
        RabbitVPNLocalVpnService.rabbitvpn_isInited = false;
        RabbitVPNLocalVpnService.rabbitvpn_ProxyUrl = "";
        // Cleared so that a null tun after a test shows that no interface was established.
        RabbitVPNDevice.tun = null;
        // Drops any connected OpenVPN profile, so the second-server test starts from none.
        ProfileManager.setConntectedVpnProfileDisconnected(app);
        RabbitVPNDevice.setUp(app);
    }

    @After
    public void stop() {
        RabbitVPNLocalVpnService.setRabbitvpn_IsRunning(false);
        RabbitVPNLocalVpnService.removeOnStatusChangedListener(listener);
        if (http != null) http.stop(0);
        if (echo != null) echo.close();
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
    }

    /** Opens a screen with the Intent the previous one started; it is destroyed after the test. */
    <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Fails early if the previous screen started a different activity than expected.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** The welcome screen's data: the API's getssUrl reply, as the app fetches it. */
    RabbitVPNSsUrl fetchSsUrl() throws Exception {
        // A one-slot array lets the lambdas store the result. An error also lands here, so the
        // cast below fails the test rather than the wait timing out.
        Object[] reply = new Object[1];
        RabbitVPNSSHttpUtil.getSSUrl(app).subscribe(r -> reply[0] = r, e -> reply[0] = e);
        assertTrue(waitFor(() -> reply[0] != null, 10000));
        return ((RabbitVPNBaseAppResponse<RabbitVPNSsUrl>) reply[0]).data;
    }

    void startService() {
        // The listener is added before the service starts, so no early event is missed.
        RabbitVPNLocalVpnService.addOnStatusChangedListener(listener);
        RabbitVPNLocalVpnService.setRabbitvpn_IsRunning(true);
        Robolectric.buildService(RabbitVPNLocalVpnService.class, new Intent(app, RabbitVPNLocalVpnService.class)).create().startCommand(0, 1);
    }

    @Test
    public void vpnRelaysTcpAndUdpThroughSsServerAndCountsDown() throws Exception {
        // The url is recovered with the device uuid, because reset stores no uuid preference of
        // its own.
        RabbitVPNLocalVpnService.rabbitvpn_ProxyUrl = RabbitVPNEnyUtils.xorPass(RabbitVPNDeviceCuidUtil.getDeviceUuid(app), fetchSsUrl().getSsUrl());
        // An hour of time, so the countdown can be seen to fall below 3600.
        RabbitVPNLocalVpnService.setLeftTime(3600);
        startService();
        // Requires both the flag and the listener's status event, since either one alone could
        // come first.
        assertTrue(waitFor(() -> RabbitVPNLocalVpnService.rabbitvpn_isConnected && events.contains("status connected"), 10000));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            byte[] b = "hello through ss".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        http.start();
        // The source port given to the fake device connection must be free, because the real
        // client socket below binds to it so that the proxy matches it to this session.
        int port = RabbitVPNHost.freePort(), httpPort = http.getAddress().getPort();
        // the device's SYN comes back NAT-rewritten towards the local proxy
        RabbitVPNDevice.tun.write(tcp(LOCAL, port, LOOP, httpPort, new byte[0]));
        byte[] syn = RabbitVPNDevice.tun.read(5000);
        assertNotNull(syn);
        // The rewritten SYN has its addresses swapped: it now comes from LOOP, the original
        // destination, and goes to LOCAL. The source port is kept, and the destination port
        // becomes the proxy's own port, which differs from the HTTP port.
        assertEquals(LOOP, RabbitVPNPacket.getInt(syn, 12));
        assertEquals(LOCAL, RabbitVPNPacket.getInt(syn, 16));
        assertEquals(port, RabbitVPNPacket.getShort(syn, 20));
        int proxyPort = RabbitVPNPacket.getShort(syn, 22);
        assertNotEquals(httpPort, proxyPort);
        assertTrue(checksumsValid(syn));
        // that connection, arriving at the proxy from the same port, reaches the HTTP server via ss-server
        try (Socket client = new Socket()) {
            // Binding to the SYN's source port is what lets the proxy find the recorded
            // destination of this connection.
            client.bind(new InetSocketAddress("127.0.0.1", port));
            client.connect(new InetSocketAddress("127.0.0.1", proxyPort), 5000);
            client.setSoTimeout(10000);
            client.getOutputStream().write("GET / HTTP/1.0\r\nHost: x\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            String answer = readAll(client.getInputStream());
            // The JDK's HttpServer answers with an HTTP/1.1 status line, and the body proves the
            // bytes went through ss-server to the server.
            assertTrue(answer, answer.startsWith("HTTP/1.1 200") && answer.endsWith("hello through ss"));
        }
        // a UDP datagram is relayed and its answer written back to the device
        echo = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        // Answers one datagram with the same bytes prefixed by "re:", so the reply is 3 bytes
        // longer than the query.
        new Thread(() -> {
            try {
                DatagramPacket d = new DatagramPacket(new byte[512], 512);
                echo.receive(d);
                echo.send(new DatagramPacket(("re:" + new String(d.getData(), 0, d.getLength())).getBytes(), d.getLength() + 3, d.getSocketAddress()));
            } catch (Exception ignored) {
            }
        }).start();
        byte[] query = "query".getBytes();
        // A UDP datagram from the device's port 5353 to the echo server.
        RabbitVPNDevice.tun.write(RabbitVPNPacket.buildUdp(LOCAL, 5353, LOOP, echo.getLocalPort(), query, query.length));
        byte[] answer = RabbitVPNDevice.tun.read(5000);
        assertNotNull(answer);
        // The reply must come back swapped: from the echo server to LOCAL:5353.
        assertEquals(LOOP, RabbitVPNPacket.getInt(answer, 12));
        assertEquals(echo.getLocalPort(), RabbitVPNPacket.getShort(answer, 20));
        assertEquals(LOCAL, RabbitVPNPacket.getInt(answer, 16));
        assertEquals(5353, RabbitVPNPacket.getShort(answer, 22));
        // The payload starts at 28: a 20-byte IPv4 header plus an 8-byte UDP header.
        assertEquals("re:query", new String(answer, 28, answer.length - 28));
        assertTrue(checksumsValid(answer));
        // the free time goes down while connected; at 0 the VPN stops by itself
        assertTrue(waitFor(() -> !times.isEmpty() && times.get(times.size() - 1) < 3600 && RabbitVPNLocalVpnService.getLeftTime() < 3600, 5000));
        // With only 2 s left, the countdown reaches 0 within the 10 s wait, and the service must
        // stop by itself.
        RabbitVPNLocalVpnService.setLeftTime(2);
        assertTrue(waitFor(() -> events.contains("disconnect"), 10000));
        // Delta 0 makes this an exact float comparison.
        assertEquals(0, RabbitVPNLocalVpnService.getLeftTime(), 0);
        assertFalse(RabbitVPNLocalVpnService.rabbitvpn_isConnected);
    }

    @Test
    public void malformedUrlConnectsNothingAndIsReported() throws Exception {
        // The decoded text has no port after the host, so the url cannot be parsed.
        RabbitVPNLocalVpnService.rabbitvpn_ProxyUrl = "ss://" + b64("aes-256-cfb:pw@127.0.0.1");
        startService();
        assertTrue(waitFor(() -> events.contains("disconnect"), 5000));
        assertTrue(events.toString(), events.stream().anyMatch(e -> e.startsWith("toast Connect failed")));
        assertTrue(events.stream().anyMatch(e -> e.startsWith("log error")));
        assertFalse(events.contains("status connected"));
        assertFalse(RabbitVPNLocalVpnService.rabbitvpn_isConnected);
        assertNull(RabbitVPNDevice.tun);
    }

    @Test
    public void packetRewriteKeepsChecksumsValidBothWaysAndDropsUnknown() throws Exception {
        // Built with null arguments and stopped at once; only the rewrite table and rabbitvpn_Port
        // are used, as the redirect port.
        RabbitVPNTcpProxy proxy = new RabbitVPNTcpProxy(null, null);
        proxy.stop();
        int remote = 0xc6336407, out = proxy.rabbitvpn_Port;
        byte[] p = tcp(LOCAL, 40000, remote, 443, "odd".getBytes());
        // An outgoing packet from the device at 40000 to remote:443 becomes remote to LOCAL with
        // destination port out, and a session is recorded.
        assertTrue(proxy.rewrite(p, LOCAL));
        assertEquals(remote, RabbitVPNPacket.getInt(p, 12));
        assertEquals(LOCAL, RabbitVPNPacket.getInt(p, 16));
        assertEquals(40000, RabbitVPNPacket.getShort(p, 20));
        assertEquals(out, RabbitVPNPacket.getShort(p, 22));
        // The payload at offset 40, after 20 bytes of IP header and 20 of TCP header, stays
        // untouched.
        assertEquals("odd", new String(p, 40, 3));
        assertTrue(checksumsValid(p));
        // The proxy's answer, from out to port 40000, is mapped back through that session so it
        // appears to come from remote:443.
        byte[] back = tcp(LOCAL, out, remote, 40000, "answer".getBytes());
        assertTrue(proxy.rewrite(back, LOCAL));
        assertEquals(remote, RabbitVPNPacket.getInt(back, 12));
        assertEquals(443, RabbitVPNPacket.getShort(back, 20));
        assertEquals(LOCAL, RabbitVPNPacket.getInt(back, 16));
        assertEquals(40000, RabbitVPNPacket.getShort(back, 22));
        assertTrue(checksumsValid(back));
        assertFalse(proxy.rewrite(tcp(LOCAL, out, remote, 40001, new byte[0]), LOCAL));   // no session
        assertFalse(proxy.rewrite(tcp(remote, 443, LOCAL, 40000, new byte[0]), LOCAL));  // not from the device
    }

    @Test
    public void shadowsocksUrlParse() {
        // The expected values show the method taken before the first ':' and lowercased, a
        // password keeping its own '@' and ':', and the "#Tag" fragment ignored.
        RabbitVPNShadowsocksConfig c = RabbitVPNShadowsocksConfig.parse("ss://" + b64("AES-256-CFB:p@ss:w@127.0.0.1:8388") + "#Tag");
        assertEquals("aes-256-cfb", c.rabbitvpn_Method);
        assertEquals("p@ss:w", c.rabbitvpn_Password);
        assertEquals(new InetSocketAddress("127.0.0.1", 8388), c.rabbitvpn_ServerAddress);
        // Each of these must give null: null, an empty string, the wrong scheme, Base64 that
        // cannot be decoded, the unsupported method rc4-md5, a port that is not a number, no '@',
        // and no ':' between method and password.
        for (String bad : new String[]{null, "", "http://" + b64("aes-256-cfb:pw@127.0.0.1:8388"), "ss://%%%",
                "ss://" + b64("rc4-md5:pw@127.0.0.1:8388"), "ss://" + b64("aes-256-cfb:pw@127.0.0.1:port"),
                "ss://" + b64("aes-256-cfb:pw127.0.0.1:8388"), "ss://" + b64("aes-256-cfb@127.0.0.1:8388")}) {
            assertNull(bad, RabbitVPNShadowsocksConfig.parse(bad));
        }
    }

    @Test
    public void secondServerToggleAndFirstServerConnectStopsIt() throws Exception {
        RabbitVPNWelcomeActivity welcome = open(RabbitVPNWelcomeActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertTrue(waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null, 15000));
        // The welcome screen's Intent carries the server data the start screen needs.
        RabbitVPNStartActivity start = open(RabbitVPNStartActivity.class, shadowOf(welcome).getNextStartedActivity());
        start.findViewById(R.id.relative_second_server).performClick();
        LoaderSuperVpnActivity loader = open(LoaderSuperVpnActivity.class, shadowOf(start).getNextStartedActivity());
        // The loader screen moves on by itself and finishes, which is checked below.
        assertTrue(waitFor(() -> shadowOf(loader).peekNextStartedActivity() != null, 5000));
        ServerSuperVpnActivity server = open(ServerSuperVpnActivity.class, shadowOf(loader).getNextStartedActivity());
        assertTrue(loader.isFinishing());
        ToggleButton toggle = server.findViewById(R.id.super_vpn_toggle);
        // Three clicks in turn connect, disconnect and connect again, each change being visible in
        // ProfileManager.
        toggle.performClick();
        assertNotNull(ProfileManager.getConnectedVpnProfile());
        toggle.performClick();
        assertNull(ProfileManager.getConnectedVpnProfile());
        toggle.performClick();
        assertNotNull(ProfileManager.getConnectedVpnProfile());
        // the first server, connected from the main screen, disconnects the second
        start.findViewById(R.id.relative_first_server).performClick();
        RabbitVPNMainActivity main = open(RabbitVPNMainActivity.class, shadowOf(start).getNextStartedActivity());
        // Connecting the first server must clear the second server's connected profile and queue
        // RabbitVPNLocalVpnService.
        main.findViewById(R.id.rabbitvpn_condisstate).performClick();
        assertNull(ProfileManager.getConnectedVpnProfile());
        assertEquals(RabbitVPNLocalVpnService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
    }

    static String b64(String s) {
        // NO_WRAP keeps longer strings on one line; Android's default flags would insert line
        // breaks into the url.
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // Reads until the server closes the stream; if it never does, the 10 s socket timeout
        // makes read throw.
        for (int c; (c = in.read()) >= 0; ) b.write(c);
        return b.toString("UTF-8");
    }

    /** An IPv4 TCP SYN with zero checksums (the rewrite must compute them). */
    static byte[] tcp(int src, int srcPort, int dst, int dstPort, byte[] data) {
        byte[] p = new byte[40 + data.length];
        // 0x45 means version 4 and a 5-word, 20-byte header.
        p[0] = 0x45;
        // The total length is the 40 header bytes plus the data; for "odd" that is 43.
        RabbitVPNPacket.setShort(p, 2, p.length);
        p[8] = 64;
        // TTL 64, and protocol 6 for TCP.
        p[9] = 6;
        RabbitVPNPacket.setInt(p, 12, src);
        RabbitVPNPacket.setInt(p, 16, dst);
        RabbitVPNPacket.setShort(p, 20, srcPort);
        RabbitVPNPacket.setShort(p, 22, dstPort);
        // 0x50 is a TCP data offset of 5 words, 20 bytes; 0x02 is the SYN flag.
        p[32] = 0x50;
        p[33] = 0x02;
        // Window 65535; both checksums stay 0.
        RabbitVPNPacket.setShort(p, 34, 65535);
        System.arraycopy(data, 0, p, 40, data.length);
        return p;
    }

    /** Ones' complement sums, over the IPv4 header and over pseudo header + segment, both 0xffff. */
    static boolean checksumsValid(byte[] p) {
        // ihl comes from the low nibble, so 0x45 gives 5 × 4 = 20 bytes. The pseudo header is made
        // of the 8 address bytes, a zero byte, the protocol, and the segment length. For a 40-byte
        // SYN, the buffer is 12 + 20 = 32 bytes.
        int ihl = (p[0] & 0x0f) * 4, total = RabbitVPNPacket.getShort(p, 2);
        byte[] pseudo = new byte[12 + total - ihl];
        System.arraycopy(p, 12, pseudo, 0, 8);
        pseudo[9] = p[9];
        RabbitVPNPacket.setShort(pseudo, 10, total - ihl);
        System.arraycopy(p, ihl, pseudo, 12, total - ihl);
        // A correct checksum field makes the ones' complement sum over the covered bytes 0xffff.
        return sum(p, ihl) == 0xffff && sum(pseudo, pseudo.length) == 0xffff;
    }

    static int sum(byte[] b, int len) {
        long s = 0;
        // Sums big-endian 16-bit words; an odd last byte is padded with a zero low byte.
        for (int i = 0; i < len; i += 2) s += ((b[i] & 0xff) << 8) | (i + 1 < len ? b[i + 1] & 0xff : 0);
        while ((s >> 16) != 0) s = (s & 0xffff) + (s >> 16);
        // Carries have been folded back in until the sum fits in 16 bits; for example, 0x1fffe
        // becomes 0xfffe + 1 = 0xffff.
        return (int) s;
    }
}
