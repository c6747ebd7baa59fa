package vpn.master.free.unblock.proxy.vpnmaster.model;

/** Answer type of getLeftTime / setLeftTime; no field is read. */
public class RabbitVPNLeftTime {
}
