/*
 * Turns a Shadowsocks URL into a config with method, password and a resolved server address. Every
 * failure is caught and reported as null, including bad base64, a bad port or an unknown host.
 */
package vpn.master.free.unblock.proxy.vpnmaster.tunnel;

import android.util.Base64;

import java.net.InetSocketAddress;

/**
 * Shadowsocks server config, read from "ss://BASE64(method:password@host:port)[#tag]".
 */
public class RabbitVPNShadowsocksConfig extends RabbitVPNConfig {
    public String rabbitvpn_Method;
    public String rabbitvpn_Password;

    /**
     * Returns null when the URL does not parse or names a cipher other than aes-256-cfb. The host
     * is resolved here, so call it off the main thread.
     */
    public static RabbitVPNShadowsocksConfig parse(String url) {
        try {
            if (url == null || !url.startsWith("ss://")) {
                return null;
            }
            String body = url.substring(5);
            int tag = body.indexOf('#');
            if (tag >= 0) {
                body = body.substring(0, tag);
            }
            String plain = new String(Base64.decode(body, Base64.DEFAULT), "UTF-8");
            // The last @ splits the credentials from the host, so a password may contain @ and :,
            // while the first : ends the method. For aes-256-cfb:p@ss@h:8388 this gives password
            // p@ss, host h and port 8388.
            int at = plain.lastIndexOf('@');
            int colon = plain.indexOf(':');
            int portColon = plain.lastIndexOf(':');
            // Rejects a missing @ or :, a method colon that comes after the @, and the absence of
            // any port colon after the @.
            if (at < 0 || colon < 0 || colon > at || portColon < at) {
                return null;
            }
            RabbitVPNShadowsocksConfig config = new RabbitVPNShadowsocksConfig();
            config.rabbitvpn_Method = plain.substring(0, colon).toLowerCase();
            config.rabbitvpn_Password = plain.substring(colon + 1, at);
            if (!"aes-256-cfb".equals(config.rabbitvpn_Method)) {
                return null;
            }
            config.rabbitvpn_ServerAddress = new InetSocketAddress(plain.substring(at + 1, portColon),
                    Integer.parseInt(plain.substring(portColon + 1)));
            // InetSocketAddress resolves the host on construction, so unresolved means the lookup
            // failed.
            return config.rabbitvpn_ServerAddress.isUnresolved() ? null : config;
        } catch (Exception e) {
            return null;
        }
    }
}
