/*
 * Shared constants: event and preference key strings, plus mutable server base addresses and a
 * connection flag held in static fields.
 */
package vpn.master.free.unblock.proxy.vpnmaster;

public class RabbitVPNAppGlobal {
    public static final String FIREBASE_CHECK_SHOW = "check_show";
    public static final String FIREBASE_CHECK_CLICK = "check_click";


    public static final String rabbitvpn_INTENT_WELTOMAIN = "welTomain";
    /**
     * These three are not final, so any code may replace the server bases at runtime, and later
     * readers see the change.
     */
    public static String rabbitvpn_SERVER_BASE = "https://www.api-server.example:443/newapp/";
    public static String rabbitvpn_SERVER_BASE_IP_ADDRESS = "http://203.0.113.10:8080/newapp/";
    public static String rabbitvpn_SERVER_BASE_IP = "backup-server.example";

    public static final String rabbitvpn_SP_UUID = "rabbitvpn_uuid";
    public static final String rabbitvpn_SP_DEFAULT_SERVERID="default_serverid";
    public static final String rabbitvpn_SP_DEFAULT_SSURL="default_ssurl";

    public static final String FIREBASE_UNCONNECTERROR="unconnect_error";
    public static final String FIREBASE_NETWORKERROR="network_error";
    public static final String FIREBASE_CONNECTERROR="connect_error";

    public static final String rabbitvpn_SP_ADD_TIME="bluevpn_add_time";
    public static final String rabbitvpn_SP_LEFTTIME="lefttime";
    /**
     * Starts as true until some code clears it, and is shared by the whole process.
     */
    public static boolean rabbitvpn_isConnected = true;

}
