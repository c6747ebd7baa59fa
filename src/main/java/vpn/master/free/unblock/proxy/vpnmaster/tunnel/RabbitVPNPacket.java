/*
 * Static helpers read and write big-endian 16- and 32-bit fields at byte offsets. computeChecksums
 * rebuilds both checksums after the proxy or the UDP relay change addresses or ports. sum and fold
 * implement the one's-complement Internet checksum.
 */
package vpn.master.free.unblock.proxy.vpnmaster.tunnel;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * IPv4 / TCP / UDP field access and checksums, on raw packets as read from the VPN interface.
 */
public final class RabbitVPNPacket {
    public static final int PROTOCOL_TCP = 6;
    public static final int PROTOCOL_UDP = 17;

    public static int getShort(byte[] b, int off) {
        return ((b[off] & 0xff) << 8) | (b[off + 1] & 0xff);
    }

    public static void setShort(byte[] b, int off, int value) {
        b[off] = (byte) (value >> 8);
        b[off + 1] = (byte) value;
    }

    public static int getInt(byte[] b, int off) {
        return (getShort(b, off) << 16) | getShort(b, off + 2);
    }

    public static void setInt(byte[] b, int off, int value) {
        setShort(b, off, value >>> 16);
        setShort(b, off + 2, value);
    }

    public static int headerLength(byte[] p) {
        return (p[0] & 0x0f) * 4;
    }

    public static int totalLength(byte[] p) {
        return getShort(p, 2);
    }

    public static InetAddress toAddress(int ip) throws UnknownHostException {
        return InetAddress.getByAddress(new byte[]{(byte) (ip >>> 24), (byte) (ip >>> 16), (byte) (ip >>> 8), (byte) ip});
    }

    /**
     * Adds 16-bit big-endian words, starting from s. An odd final byte is padded with a zero low
     * byte, so bytes 01 02 03 add 0x0102 + 0x0300.
     */
    private static long sum(byte[] b, int off, int len, long s) {
        for (int i = 0; i + 1 < len; i += 2) {
            s += getShort(b, off + i);
        }
        if ((len & 1) != 0) {
            s += (b[off + len - 1] & 0xff) << 8;
        }
        return s;
    }

    private static int fold(long s) {
        // Carries above bit 15 are added back until none remain, then the result is complemented.
        // 0x1FFFE folds to 0xFFFF, which complements to 0.
        while ((s >> 16) != 0) {
            s = (s & 0xffff) + (s >> 16);
        }
        return (int) ~s & 0xffff;
    }

    /** Recomputes the IPv4 header checksum and the TCP or UDP checksum (with the pseudo header). */
    public static void computeChecksums(byte[] p) {
        int ihl = headerLength(p);
        int total = totalLength(p);
        int protocol = p[9] & 0xff;
        setShort(p, 10, 0);
        setShort(p, 10, fold(sum(p, 0, ihl, 0)));
        // The checksum sits at offset 16 in a TCP header and at offset 6 in a UDP header.
        int at = ihl + (protocol == PROTOCOL_TCP ? 16 : 6);
        setShort(p, at, 0);
        // The pseudo header is seeded into the sum: the source and destination addresses (8 bytes
        // from offset 12), plus the protocol and the segment length.
        int checksum = fold(sum(p, ihl, total - ihl, sum(p, 12, 8, protocol + total - ihl)));
        // A UDP checksum that computes to 0 is sent as 0xFFFF, because 0 in UDP means no checksum.
        setShort(p, at, protocol == PROTOCOL_UDP && checksum == 0 ? 0xffff : checksum);
    }

    public static byte[] buildUdp(int srcIp, int srcPort, int dstIp, int dstPort, byte[] data, int len) {
        // A 20-byte header with no options, plus the 8-byte UDP header. 0x45 means version 4 with
        // IHL 5, 0x4000 sets don't-fragment, and the TTL is 64.
        byte[] p = new byte[28 + len];
        p[0] = 0x45;
        setShort(p, 2, p.length);
        setShort(p, 6, 0x4000);
        p[8] = 64;
        p[9] = PROTOCOL_UDP;
        setInt(p, 12, srcIp);
        setInt(p, 16, dstIp);
        setShort(p, 20, srcPort);
        setShort(p, 22, dstPort);
        setShort(p, 24, 8 + len);
        System.arraycopy(data, 0, p, 28, len);
        computeChecksums(p);
        return p;
    }
}
