/*
 * Base subscriber for API calls. Its onError gathers the server base URL and, while the VPN is
 * connected, the proxy URL into a Bundle, swallowing anything thrown while gathering.
 */
package vpn.master.free.unblock.proxy.vpnmaster.http.api;

import android.os.Bundle;

import rx.Subscriber;

import vpn.master.free.unblock.proxy.vpnmaster.RabbitVPNAppGlobal;
import vpn.master.free.unblock.proxy.vpnmaster.core.RabbitVPNLocalVpnService;

/**
 *
 * Request callback processing class
 */

public abstract class RabbitVPNUnifySubscriber<T> extends Subscriber<T> {

    @Override
    public void onError(Throwable e) {
        //Collect request error details
        try {
            // Subclasses call super.onError first, and since it never throws, their own logging
            // always runs.
            Bundle params = new Bundle();
            params.putString("server_address", RabbitVPNAppGlobal.rabbitvpn_SERVER_BASE);
            if (RabbitVPNLocalVpnService.rabbitvpn_isConnected) {
                params.putString("connect_url", RabbitVPNLocalVpnService.rabbitvpn_ProxyUrl);
            }
        }catch (Throwable e1) {
        }
    }
}
