package vpn.master.free.unblock.proxy.vpnmaster;

import android.os.Looper;

import org.robolectric.Shadows;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import rabbitvpn.apiserver.RabbitVPNApiServer;
import vpn.master.free.unblock.proxy.vpnmaster.http.RabbitVPNApiFactory;

/**
 * The servers the app talks to, on this machine, for the start and the tests: Debian's ss-server and the
 * API stand-in. The setting rabbitvpn.host (default 127.0.0.1) names the machine; RabbitVPNAppGlobal's
 * public addresses are pointed at it, never at the addresses written in the code.
 */
public class RabbitVPNHost {
    public static final String HOST = System.getProperty("rabbitvpn.host", "127.0.0.1");
    public static final String SS_PASSWORD = "rabbit-pass";
    /** getssUrl answers "1001" to this MCC. */
    public static final String DENIED_MCC = "999";
    public static RabbitVPNApiServer api;
    public static int ssPort;
    static Process ssServer;

    /** Starts ss-server and the API stand-in once, then points the app at them. */
    public static synchronized RabbitVPNApiServer start() throws Exception {
        if (api == null) {
            ssPort = freePort();
            File pid = File.createTempFile("ss-server", ".pid");
            ssServer = new ProcessBuilder("ss-server", "-s", HOST, "-p", String.valueOf(ssPort), "-k", SS_PASSWORD,
                    "-m", "aes-256-cfb", "-u").redirectErrorStream(true).redirectOutput(new File(pid.getPath() + ".log")).start();
            Runtime.getRuntime().addShutdownHook(new Thread(ssServer::destroy));
            api = new RabbitVPNApiServer(HOST, ssPort, SS_PASSWORD, Collections.singleton(DENIED_MCC));
            api.start(0);
            waitFor(() -> { try (java.net.Socket s = new java.net.Socket(HOST, ssPort)) { return true; } catch (Exception e) { return false; } }, 10000);
        }
        String base = "http://" + HOST + ":" + api.getPort() + "/newapp/";
        RabbitVPNAppGlobal.rabbitvpn_SERVER_BASE = base;
        RabbitVPNAppGlobal.rabbitvpn_SERVER_BASE_IP_ADDRESS = base;
        RabbitVPNAppGlobal.rabbitvpn_SERVER_BASE_IP = HOST;
        RabbitVPNApiFactory.reset();
        return api;
    }

    static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** Runs the main looper (its clock too) until the condition holds; false after timeoutMillis of real time. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            Thread.sleep(20);
        }
        return true;
    }
}
