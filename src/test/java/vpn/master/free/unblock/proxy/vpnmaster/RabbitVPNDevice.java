package vpn.master.free.unblock.proxy.vpnmaster;

import android.content.Context;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;

import com.sun.jna.Library;
import com.sun.jna.Native;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVpnService;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * What the phone's OS would give the app, for the start and the tests: an ANDROID_ID, VPN consent,
 * and the VPN interface. The interface is one end of a socketpair(AF_UNIX, SOCK_SEQPACKET), which keeps
 * packet boundaries like a tun device; the other end is read and written here.
 */
public class RabbitVPNDevice {
    interface LibC extends Library {
        LibC INSTANCE = Native.load("c", LibC.class);
        int socketpair(int domain, int type, int protocol, int[] sv);
    }

    public static RabbitVPNDevice tun;
    final FileOutputStream toApp;
    final BlockingQueue<byte[]> fromApp = new LinkedBlockingQueue<>();
    final FileDescriptor appEnd;

    RabbitVPNDevice() throws Exception {
        int[] sv = new int[2];
        if (LibC.INSTANCE.socketpair(1, 5, 0, sv) != 0) throw new IOException("socketpair failed");
        appEnd = fd(sv[0]);
        FileDescriptor ours = fd(sv[1]);
        toApp = new FileOutputStream(ours);
        FileInputStream in = new FileInputStream(ours);
        Thread reader = new Thread(() -> {
            byte[] buf = new byte[65536];
            try {
                for (int n; (n = in.read(buf)) > 0; ) {
                    byte[] p = new byte[n];
                    System.arraycopy(buf, 0, p, 0, n);
                    fromApp.add(p);
                }
            } catch (IOException ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    static FileDescriptor fd(int n) throws Exception {
        FileDescriptor d = new FileDescriptor();
        java.lang.reflect.Field f = FileDescriptor.class.getDeclaredField("fd");
        f.setAccessible(true);
        f.setInt(d, n);
        return d;
    }

    /** Writes one packet into the interface, as the kernel would for an app's outgoing packet. */
    public void write(byte[] packet) throws IOException {
        toApp.write(packet);
    }

    /** The next packet the app wrote to the interface, or null after the timeout. */
    public byte[] read(long millis) throws InterruptedException {
        return fromApp.poll(millis, TimeUnit.MILLISECONDS);
    }

    /** Sets what the OS would: an ANDROID_ID and VPN consent. */
    public static void setUp(Context context) {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        ShadowVpnService.setPrepareResult(null);
    }

    /** The VPN interface: establish() hands out a fresh socketpair end, kept in {@link #tun}. */
    @Implements(VpnService.Builder.class)
    public static class ShadowBuilder {
        @Implementation
        protected ParcelFileDescriptor establish() throws Exception {
            tun = new RabbitVPNDevice();
            return new ParcelFileDescriptor(tun.appEnd);
        }
    }

    /** protect() keeps a socket off the VPN; on this host nothing routes through it anyway. */
    @Implements(VpnService.class)
    public static class ShadowService extends ShadowVpnService {
        @Implementation
        protected boolean protect(DatagramSocket socket) {
            return true;
        }

        @Implementation
        protected boolean protect(int fd) {
            return true;
        }
    }
}
