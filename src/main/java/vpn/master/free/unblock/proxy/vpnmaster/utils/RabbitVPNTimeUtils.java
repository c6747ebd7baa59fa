package vpn.master.free.unblock.proxy.vpnmaster.utils;

import java.util.Locale;

public class RabbitVPNTimeUtils {
    /** Seconds as "HH:MM:SS"; hours may pass 24; below zero shows 00:00:00. */
    public static String getLeftTime(float seconds) {
        long s = seconds > 0 ? (long) seconds : 0;
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
    }
}
