package vpn.master.free.unblock.proxy.vpnmaster.core;

import android.content.Intent;
import android.net.VpnService;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import vpn.master.free.unblock.proxy.vpnmaster.RabbitVPNApp;
import vpn.master.free.unblock.proxy.vpnmaster.RabbitVPNAppGlobal;
import vpn.master.free.unblock.proxy.vpnmaster.http.api.RabbitVPNSSHttpUtil;
import vpn.master.free.unblock.proxy.vpnmaster.tunnel.RabbitVPNPacket;
import vpn.master.free.unblock.proxy.vpnmaster.tunnel.RabbitVPNShadowsocksConfig;
import vpn.master.free.unblock.proxy.vpnmaster.tunnel.RabbitVPNTcpProxy;
import vpn.master.free.unblock.proxy.vpnmaster.utils.RabbitVPNNotificationSpeed;
import vpn.master.free.unblock.proxy.vpnmaster.utils.RabbitVPNSPUtil;

/**
 * The Shadowsocks VPN. Started with startService after consent; setRabbitvpn_IsRunning(false)
 * stops it. TCP goes through the local proxy (see RabbitVPNTcpProxy), UDP is relayed by protected
 * datagram sockets, anything else is dropped. Listeners are called on the main thread.
 */
public class RabbitVPNLocalVpnService extends VpnService implements Runnable {
    /**
     * Static state shared with screens. IsRunning is set on start and cleared by stopVpn;
     * isConnected becomes true only once the interface is up.
     */
    public static boolean rabbitvpn_IsRunning = false;
    public static boolean rabbitvpn_isConnected = false;
    public static boolean rabbitvpn_isInited = false;
    /**
     * run reads this once at startup, so it must be set before startService. A later change only
     * affects the next start.
     */
    public static String rabbitvpn_ProxyUrl = "";
    /**
     * Remaining time, lowered by one each second by the countdown and persisted on every change.
     */
    public static float rabbitvpn_leftTime = 0;

    private static final String rabbitvpn_LOCAL_IP = "10.8.0.2";
    private static final int rabbitvpn_LOCAL_IP_INT = 0x0a080002;
    /**
     * Copy-on-write lets listeners add or remove themselves while notifyListeners iterates on the
     * main thread.
     */
    private static final List<onStatusChangedListener> rabbitvpn_Listeners = new CopyOnWriteArrayList<>();
    /**
     * The running instance, or null. stopVpn acts only while this points at its own object, so a
     * repeated stop does nothing.
     */
    private static RabbitVPNLocalVpnService rabbitvpn_Instance;

    private final Handler rabbitvpn_Handler = new Handler(Looper.getMainLooper());
    /**
     * null means no worker is running, which lets onStartCommand start one. The field is also
     * cleared by stopVpn to retire the current run.
     */
    private volatile Thread rabbitvpn_Thread;
    private ParcelFileDescriptor rabbitvpn_Interface;
    private RabbitVPNTcpProxy rabbitvpn_Proxy;

    /**
     * Stops ticking quietly once disconnected. Otherwise each tick subtracts one, persists and
     * broadcasts the value, and at zero or below stops the VPN. With 3 left, the ticks give 2, 1,
     * 0 and then stop.
     */
    private final Runnable rabbitvpn_Countdown = new Runnable() {
        @Override
        public void run() {
            if (!rabbitvpn_isConnected) {
                return;
            }
            setLeftTime(rabbitvpn_leftTime - 1);
            if (rabbitvpn_leftTime <= 0) {
                setRabbitvpn_IsRunning(false);
            } else {
                rabbitvpn_Handler.postDelayed(this, 1000);
            }
        }
    };

    public interface onStatusChangedListener {
        void onStatusChanged(String status);

        void onLogReceived(String logString);

        void onNetworkSpeed(String speed);

        void onProgressChange(int percent);

        void onToast(String message);

        void onTimeChange(float time);

        void onDisconnect();
    }

    public static void addOnStatusChangedListener(onStatusChangedListener listener) {
        // Duplicates, judged by equals, are ignored, so a listener registered twice still gets one
        // call per event.
        if (!rabbitvpn_Listeners.contains(listener)) {
            rabbitvpn_Listeners.add(listener);
        }
    }

    public static void removeOnStatusChangedListener(onStatusChangedListener listener) {
        rabbitvpn_Listeners.remove(listener);
    }

    /** Calls every listener on the main thread; what is 0..6 for the interface's methods in order. */
    private static void notifyListeners(final int what, final String text, final int percent, final float time) {
        // Each event is posted to the main looper. Events sent from one thread therefore arrive in
        // the order they were sent.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (onStatusChangedListener l : rabbitvpn_Listeners) {
                    switch (what) {
                        case 0: l.onStatusChanged(text); break;
                        case 1: l.onLogReceived(text); break;
                        case 2: l.onNetworkSpeed(text); break;
                        case 3: l.onProgressChange(percent); break;
                        case 4: l.onToast(text); break;
                        case 5: l.onTimeChange(time); break;
                        default: l.onDisconnect(); break;
                    }
                }
            }
        });
    }

    public static float getLeftTime() {
        return rabbitvpn_leftTime;
    }

    public static void setLeftTime(float leftTime) {
        rabbitvpn_leftTime = leftTime;
        // Persisted on each change, on whatever thread calls this.
        RabbitVPNSPUtil.getPreferences().put(RabbitVPNApp.getContext(), RabbitVPNAppGlobal.rabbitvpn_SP_LEFTTIME, leftTime);
        notifyListeners(5, null, 0, leftTime);
    }

    public static void setIsConnect(boolean isConnected) {
        rabbitvpn_isConnected = isConnected;
    }

    /** false stops a running VPN. */
    public static void setRabbitvpn_IsRunning(boolean isRunning) {
        rabbitvpn_IsRunning = isRunning;
        // Read into a local once, so a concurrent stop that nulls the field between the check and
        // the call does no harm.
        RabbitVPNLocalVpnService instance = rabbitvpn_Instance;
        if (!isRunning && instance != null) {
            instance.stopVpn();
        }
    }

    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {
        // A second start while a worker exists only returns. START_NOT_STICKY keeps the system
        // from recreating the service after killing it.
        if (rabbitvpn_Thread == null) {
            rabbitvpn_Instance = this;
            rabbitvpn_IsRunning = true;
            rabbitvpn_Thread = new Thread(this, "RabbitVPNLocalVpnService");
            rabbitvpn_Thread.start();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onRevoke() {
        // VPN permission was withdrawn; stopping clears the state and notifies listeners.
        setRabbitvpn_IsRunning(false);
    }

    @Override
    public void onDestroy() {
        // Only the registered instance tears down, so destroying a stale object leaves a newer
        // run's interface alone.
        if (rabbitvpn_Instance == this) {
            stopVpn();
        }
        super.onDestroy();
    }

    private synchronized boolean isCurrent() {
        return rabbitvpn_Thread == Thread.currentThread();
    }

    @Override
    public void run() {
        try {
            // Progress steps 10, 30, 60 and 100 follow start, parse, proxy start and interface up.
            notifyListeners(3, null, 10, 0);
            // parse resolves the host, which is a network call, so it happens on this worker
            // thread.
            RabbitVPNShadowsocksConfig config = RabbitVPNShadowsocksConfig.parse(rabbitvpn_ProxyUrl);
            if (config == null) {
                throw new IOException("invalid proxy url: " + rabbitvpn_ProxyUrl);
            }
            notifyListeners(1, "server " + config.rabbitvpn_ServerAddress, 0, 0);
            notifyListeners(3, null, 30, 0);
            RabbitVPNTcpProxy proxy = new RabbitVPNTcpProxy(config, this);
            // The first attach stores only the proxy. If stopVpn ran in the meantime, attach stops
            // the proxy and the run ends quietly.
            if (!attach(proxy, null)) {
                return;
            }
            proxy.start();
            notifyListeners(3, null, 60, 0);
            ParcelFileDescriptor vpnInterface = new Builder()
                    .setSession("RabbitVPN")
                    .setMtu(1500)
                    .addAddress(InetAddress.getByName(rabbitvpn_LOCAL_IP), 32)
                    .addRoute(InetAddress.getByName("0.0.0.0"), 0)
                    .addDnsServer(InetAddress.getByName("8.8.8.8"))
                    .establish();
            // establish returns null when VPN consent is missing.
            if (vpnInterface == null) {
                throw new IOException("establish failed");
            }
            if (!attach(proxy, vpnInterface)) {
                return;
            }
            notifyListeners(3, null, 100, 0);
            // Captured so the main-thread callback can check that this run is still current. A
            // stop between the post and its execution skips onConnected.
            final Thread thread = Thread.currentThread();
            rabbitvpn_Handler.post(new Runnable() {
                @Override
                public void run() {
                    if (rabbitvpn_Thread == thread) {
                        onConnected();
                    }
                }
            });
            // Returns when read reports end of stream or the run stops being current.
            loopPackets(vpnInterface, proxy);
        } catch (Exception e) {
            // A run stopped in the meantime stays silent, so listeners see no failure toast after
            // a deliberate stop.
            if (isCurrent()) {
                notifyListeners(4, "Connect failed: " + e.getMessage(), 0, 0);
                notifyListeners(1, "error: " + e, 0, 0);
            }
        }
        // A normal loop exit also tears down, for example when read returns -1.
        if (isCurrent()) {
            stopVpn();
        }
    }

    private void onConnected() {
        // Setting connected lets the countdown tick; its first tick comes one second later.
        rabbitvpn_isConnected = true;
        RabbitVPNNotificationSpeed speed = RabbitVPNNotificationSpeed.getInstance();
        speed.showNotification(this);
        speed.setOnNetworkSpeedListener(new RabbitVPNNotificationSpeed.OnNetworkSpeedListener() {
            @Override
            public void onNetworkSpeed(String text) {
                notifyListeners(2, text, 0, 0);
            }
        });
        speed.startShowNetSpeed();
        notifyListeners(0, "connected", 0, 0);
        notifyListeners(1, "connected", 0, 0);
        RabbitVPNSSHttpUtil.vpnConnectVoid(this);
        rabbitvpn_Handler.postDelayed(rabbitvpn_Countdown, 1000);
    }

    /** One packet per read; TCP is NAT-rewritten and written back, UDP relayed, the rest dropped. */
    private void loopPackets(ParcelFileDescriptor vpnInterface, RabbitVPNTcpProxy proxy) throws Exception {
        FileInputStream in = new FileInputStream(vpnInterface.getFileDescriptor());
        FileOutputStream out = new FileOutputStream(vpnInterface.getFileDescriptor());
        // One buffer is reused for every read, and TCP packets are rewritten in place inside it.
        byte[] packet = new byte[32767];
        while (isCurrent()) {
            int n = in.read(packet);
            if (n < 0) {
                break;
            }
            // Fewer than 20 bytes cannot hold an IPv4 header, and any version nibble other than 4
            // is skipped. An empty read sleeps 20 ms to avoid spinning.
            if (n < 20 || (packet[0] & 0xf0) != 0x40) {
                if (n == 0) {
                    Thread.sleep(20);
                }
                continue;
            }
            // Byte 9 is the IPv4 protocol field; protocols other than TCP and UDP fall through and
            // are dropped.
            if (packet[9] == RabbitVPNPacket.PROTOCOL_TCP) {
                if (proxy.rewrite(packet, rabbitvpn_LOCAL_IP_INT)) {
                    // The write length comes from the packet's own total-length field, not from n.
                    write(out, packet, RabbitVPNPacket.totalLength(packet));
                }
            } else if (packet[9] == RabbitVPNPacket.PROTOCOL_UDP) {
                // The copy is needed because the next read overwrites the buffer while the relay
                // thread is still working.
                relayUdp(Arrays.copyOf(packet, n), out);
            }
        }
    }

    private static void write(FileOutputStream out, byte[] packet, int length) throws IOException {
        // Locking on the stream keeps packets from the loop and the UDP threads from interleaving
        // on the tun descriptor.
        synchronized (out) {
            out.write(packet, 0, length);
        }
    }

    /**
     * One thread per datagram. The payload is sent from a protected socket, the thread waits up to
     * 10 s for one reply, and that reply is written back with addresses and ports swapped. Only
     * the first reply is returned. The payload starts after the 8-byte UDP header, so for IHL 20
     * and total 60, bytes 28 to 59 are sent.
     */
    private void relayUdp(final byte[] packet, final FileOutputStream out) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int ihl = RabbitVPNPacket.headerLength(packet);
                int src = RabbitVPNPacket.getInt(packet, 12);
                int dst = RabbitVPNPacket.getInt(packet, 16);
                int srcPort = RabbitVPNPacket.getShort(packet, ihl);
                int dstPort = RabbitVPNPacket.getShort(packet, ihl + 2);
                byte[] data = Arrays.copyOfRange(packet, ihl + 8, RabbitVPNPacket.totalLength(packet));
                DatagramSocket socket = null;
                try {
                    socket = new DatagramSocket();
                    // protect keeps this socket off the VPN, so the send does not loop back into
                    // the tun.
                    protect(socket);
                    socket.setSoTimeout(10000);
                    socket.send(new DatagramPacket(data, data.length, RabbitVPNPacket.toAddress(dst), dstPort));
                    byte[] buf = new byte[4096];
                    DatagramPacket reply = new DatagramPacket(buf, buf.length);
                    socket.receive(reply);
                    byte[] p = RabbitVPNPacket.buildUdp(dst, dstPort, src, srcPort, buf, reply.getLength());
                    write(out, p, p.length);
                } catch (Exception e) {
                    // no answer: the query just times out on the device
                }
                if (socket != null) {
                    socket.close();
                }
            }
        }).start();
    }

    /** Keeps this run's proxy and interface for stopVpn; a run stopped meanwhile closes its own. */
    private synchronized boolean attach(RabbitVPNTcpProxy proxy, ParcelFileDescriptor vpnInterface) {
        // Called twice per run, first with a null interface and then with both. Because it shares
        // the lock with stopVpn, a stop either sees what was stored, or the run closes these
        // itself.
        if (isCurrent()) {
            rabbitvpn_Proxy = proxy;
            rabbitvpn_Interface = vpnInterface;
            return true;
        }
        close(proxy, vpnInterface);
        return false;
    }

    private static void close(RabbitVPNTcpProxy proxy, ParcelFileDescriptor vpnInterface) {
        if (proxy != null) {
            proxy.stop();
        }
        try {
            if (vpnInterface != null) {
                vpnInterface.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }

    /** Closes the interface and proxy, clears the flags, then on the main thread cancels the notification and tells listeners. */
    private void stopVpn() {
        // The guard and the clearing of the thread happen under the lock, so one caller performs
        // the teardown. After it, the worker's isCurrent() check returns false and the loop ends.
        synchronized (this) {
            if (rabbitvpn_Instance != this) {
                return;
            }
            rabbitvpn_Instance = null;
            rabbitvpn_Thread = null;
            close(rabbitvpn_Proxy, rabbitvpn_Interface);
            rabbitvpn_Proxy = null;
            rabbitvpn_Interface = null;
        }
        rabbitvpn_IsRunning = false;
        rabbitvpn_isConnected = false;
        // The flags are cleared first, so a tick already running returns at its connected check.
        rabbitvpn_Handler.removeCallbacks(rabbitvpn_Countdown);
        rabbitvpn_Handler.post(new Runnable() {
            @Override
            public void run() {
                RabbitVPNNotificationSpeed.getInstance().cancelNotification();
                stopSelf();
            }
        });
        notifyListeners(0, "disconnected", 0, 0);
        notifyListeners(1, "disconnected", 0, 0);
        // The disconnect event (6) is posted last, after the status and log events.
        notifyListeners(6, null, 0, 0);
    }
}
