/*
 * Shows a long toast with the application context, so no activity is needed.
 */
package vpn.master.free.unblock.proxy.vpnmaster.utils;

import android.widget.Toast;

import vpn.master.free.unblock.proxy.vpnmaster.RabbitVPNApp;

public class RabbitVPNToastUtil {
    public static void showLong(String text) {
        Toast.makeText(RabbitVPNApp.getContext(), text, Toast.LENGTH_LONG).show();
    }
}
