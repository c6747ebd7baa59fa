/*
 * Works with the VPN service's packet loop. rewrite redirects outgoing TCP packets to the local
 * ServerSocket and turns the proxy's replies back into packets from the real remote. On accept,
 * relay uses the session map written by rewrite to find the real target from the client's port.
 * Each connection gets a thread that opens a protected Shadowsocks tunnel and pipes both
 * directions, each with its own cipher. stop closes the listening socket, which ends the accept
 * loop.
 */
package vpn.master.free.unblock.proxy.vpnmaster.tunnel;

import android.net.VpnService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Local TCP proxy with the NAT rewrite that hands the device's TCP connections to it. A packet
 * VPN:port -> remote:rport becomes remote:port -> VPN:proxyPort; the proxy's answers
 * VPN:proxyPort -> remote:port become remote:rport -> VPN:port. Sessions are keyed by the local
 * port. Each accepted connection is relayed through a Shadowsocks tunnel to its remote address.
 */
public class RabbitVPNTcpProxy implements Runnable {
    /**
     * Only the remote address and port are kept, because the device's local port is the map key.
     */
    private static class Session {
        final int rabbitvpn_RemoteIp;
        final int rabbitvpn_RemotePort;

        Session(int ip, int port) {
            rabbitvpn_RemoteIp = ip;
            rabbitvpn_RemotePort = port;
        }
    }

    /**
     * Written by the packet loop and read by relay threads. Entries are never removed; a new
     * target from the same local port replaces the old entry.
     */
    private final ConcurrentHashMap<Integer, Session> rabbitvpn_Sessions = new ConcurrentHashMap<>();
    private final RabbitVPNShadowsocksConfig rabbitvpn_Config;
    private final VpnService rabbitvpn_Vpn;
    private final ServerSocket rabbitvpn_Server;
    public final int rabbitvpn_Port;

    public RabbitVPNTcpProxy(RabbitVPNShadowsocksConfig config, VpnService vpn) throws IOException {
        rabbitvpn_Config = config;
        rabbitvpn_Vpn = vpn;
        // Port 0 lets the system choose a free port, which then becomes the redirect target.
        rabbitvpn_Server = new ServerSocket(0);
        rabbitvpn_Port = rabbitvpn_Server.getLocalPort();
    }

    public void start() {
        new Thread(this, "RabbitVPNTcpProxy").start();
    }

    public void stop() {
        close(rabbitvpn_Server);
    }

    /** Rewrites a TCP packet in place; false means drop it. */
    public boolean rewrite(byte[] p, int localIp) {
        int ihl = RabbitVPNPacket.headerLength(p);
        int src = RabbitVPNPacket.getInt(p, 12);
        int dst = RabbitVPNPacket.getInt(p, 16);
        int srcPort = RabbitVPNPacket.getShort(p, ihl);
        int dstPort = RabbitVPNPacket.getShort(p, ihl + 2);
        // Only packets from the tunnel's own address are handled; everything else is dropped.
        if (src != localIp) {
            return false;
        }
        // A packet from the proxy port is a reply, and its destination port is the device's local
        // port. With the proxy on 40000, the reply VPN:40000 -> R:51000 becomes R:443 ->
        // VPN:51000.
        if (srcPort == rabbitvpn_Port) {
            Session session = rabbitvpn_Sessions.get(dstPort);
            if (session == null) {
                return false;
            }
            RabbitVPNPacket.setShort(p, ihl, session.rabbitvpn_RemotePort);
        } else {
            Session session = rabbitvpn_Sessions.get(srcPort);
            // A new target for this port, for example after the port is reused, overwrites the
            // session; an identical entry is left alone.
            if (session == null || session.rabbitvpn_RemoteIp != dst || session.rabbitvpn_RemotePort != dstPort) {
                rabbitvpn_Sessions.put(srcPort, new Session(dst, dstPort));
            }
            RabbitVPNPacket.setShort(p, ihl + 2, rabbitvpn_Port);
        }
        // Both directions swap the same way: the old destination becomes the source, and the
        // tunnel address becomes the destination. Outgoing VPN:51000 -> R:443 becomes R:51000 ->
        // VPN:40000.
        RabbitVPNPacket.setInt(p, 12, dst);
        RabbitVPNPacket.setInt(p, 16, localIp);
        // The checksums must be redone because addresses and a port changed.
        RabbitVPNPacket.computeChecksums(p);
        return true;
    }

    @Override
    public void run() {
        try {
            while (true) {
                // Each accepted client is one redirected device connection.
                final Socket client = rabbitvpn_Server.accept();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        relay(client);
                    }
                }).start();
            }
        } catch (IOException e) {
            // accept fails once stop closes the socket, which ends this loop.
            close(rabbitvpn_Server);
        }
    }

    /** Opens a protected connection to the server and sends the encrypted IPv4 target header. */
    public static Socket openTunnel(RabbitVPNShadowsocksConfig config, VpnService vpn, int ip, int port,
                                    RabbitVPNShadowsocksCipher encrypt) throws Exception {
        // Protected so the connection goes straight to the server rather than back into the VPN.
        // The connect timeout is 10 s.
        Socket server = new Socket();
        vpn.protect(server);
        server.connect(config.rabbitvpn_ServerAddress, 10000);
        // Shadowsocks address header: type 1 for IPv4, then 4 address bytes and 2 port bytes.
        // Being the first encrypted data, it makes the cipher output its IV first.
        byte[] header = new byte[7];
        header[0] = 1;
        RabbitVPNPacket.setInt(header, 1, ip);
        RabbitVPNPacket.setShort(header, 5, port);
        server.getOutputStream().write(encrypt.update(header, 0, header.length));
        return server;
    }

    private void relay(final Socket client) {
        Socket server = null;
        try {
            // The client's port is the device's original local port, because rewrite kept it as
            // the source port of the redirected packets.
            Session session = rabbitvpn_Sessions.get(client.getPort());
            if (session == null) {
                throw new IOException("no session for port " + client.getPort());
            }
            String password = rabbitvpn_Config.rabbitvpn_Password;
            final RabbitVPNShadowsocksCipher encrypt = new RabbitVPNShadowsocksCipher(password, true);
            final Socket tunnel = openTunnel(rabbitvpn_Config, rabbitvpn_Vpn, session.rabbitvpn_RemoteIp,
                    session.rabbitvpn_RemotePort, encrypt);
            server = tunnel;
            // The upload thread reuses the cipher that sent the header, so its stream continues.
            // The download uses a fresh decrypting cipher that takes the server's first 16 bytes
            // as its IV.
            Thread up = new Thread(new Runnable() {
                @Override
                public void run() {
                    pipe(client, tunnel, encrypt);
                }
            });
            up.start();
            pipe(tunnel, client, new RabbitVPNShadowsocksCipher(password, false));
            // Waiting for the upload keeps both sockets open until both directions finish.
            up.join();
        } catch (Exception e) {
            // the connection just ends
        }
        close(client);
        close(server);
    }

    /** Copies one direction through the cipher; at its end the other side's output is shut. */
    public static void pipe(Socket from, Socket to, RabbitVPNShadowsocksCipher cipher) {
        byte[] buf = new byte[16384];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(cipher.update(buf, 0, n));
            }
            // Shutting only the output signals end of stream while the other direction can keep
            // flowing.
            to.shutdownOutput();
        } catch (Exception e) {
            // On error both sockets are closed, which also ends the other pipe's read.
            close(from);
            close(to);
        }
    }

    private static void close(java.io.Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }
}
