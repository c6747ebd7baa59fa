/*
 * Holds the server socket address as a public field for concrete configs to fill in.
 */
package vpn.master.free.unblock.proxy.vpnmaster.tunnel;

import java.net.InetSocketAddress;

public abstract class RabbitVPNConfig {
    public InetSocketAddress rabbitvpn_ServerAddress;
}
