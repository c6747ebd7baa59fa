/*
 * Lazily builds one shared Retrofit proxy of the server API from the Retrofit manager and hands it
 * out; reset drops both the proxy and the manager so the next call rebuilds them.
 */
package vpn.master.free.unblock.proxy.vpnmaster.http;

import vpn.master.free.unblock.proxy.vpnmaster.http.api.RabbitVPNSSController;

/**
 * Api Factory class for quickly obtaining of the api instance that implemented request interface.
 */

public class RabbitVPNApiFactory {

    private static volatile RabbitVPNSSController rabbitvpn_ssController;
    protected static final Object monitor = new Object();

    public static RabbitVPNSSController getSSController() {
        if (rabbitvpn_ssController == null) {
            synchronized (monitor) {
                // The second check under the lock keeps two racing threads from each creating a
                // proxy.
                if (rabbitvpn_ssController == null) {
                    rabbitvpn_ssController = RabbitVPNRetrofitManager.getInstance().create(RabbitVPNSSController.class);
                }
            }
        }
        return rabbitvpn_ssController;
    }

    public static void reset() {
        rabbitvpn_ssController = null;
        RabbitVPNRetrofitManager.reset();
    }
}
