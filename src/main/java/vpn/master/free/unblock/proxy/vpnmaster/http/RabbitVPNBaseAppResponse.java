package vpn.master.free.unblock.proxy.vpnmaster.http;

/**
 *
 *Request to return parsing class entity base class
 */

public class RabbitVPNBaseAppResponse<T> {

    public String errCode;

    public String errMsg;

    /**
     * Type fixed per endpoint by the RabbitVPNSSController return types; left null when the JSON
     * has no data field.
     */
    public T data;
}
