package vpn.master.free.unblock.proxy.vpnmaster.model;

/** Answer type of getShareContent; no field is read. */
public class RabbitVPNShareContent {
}
