/*
 * Holder for a server list. Each VpnDetail has an id, country, display name, integer ping and ss
 * URL, all read through getters. getList returns null when the field was never filled.
 */
package vpn.master.free.unblock.proxy.vpnmaster.model;

import java.util.List;

/**
 * getServerAddress's answer: the server list.
 */
public class RabbitVPNBean {
    private List<VpnDetail> list;

    public List<VpnDetail> getList() {
        return list;
    }

    public static class VpnDetail {
        private String server_id;
        private String country;
        private String address_name;
        private int ping;
        private String ssurl;

        public String getServer_id() {
            return server_id;
        }

        public String getCountry() {
            return country;
        }

        public String getAddress_name() {
            return address_name;
        }

        public int getPing() {
            return ping;
        }

        public String getSsurl() {
            return ssurl;
        }
    }
}
