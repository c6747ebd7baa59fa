package vpn.master.free.unblock.proxy.vpnmaster.model;

/**
 * getLucky's answer: the wheel index (step 1) or the new total time in seconds (step 2).
 */
public class RabbitVPNLuckyData {
    private int total_time;
    private int index;

    public int getTotal_time() {
        return total_time;
    }

    public int getIndex() {
        return index;
    }
}
