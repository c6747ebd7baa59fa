package vpn.master.free.unblock.proxy.vpnmaster.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RabbitVPNConstUtils {
    private static final Pattern rabbitvpn_RTT =
            Pattern.compile("(?:rtt|round-trip) min/avg/max(?:/mdev)? = [\\d.]+/([\\d.]+)/");

    /** Average ms of ping's rtt line, rounded; -1 when there is none. */
    public static int getPING(String pingOutput) {
        Matcher m = rabbitvpn_RTT.matcher(pingOutput);
        return m.find() ? Math.round(Float.parseFloat(m.group(1))) : -1;
    }
}
