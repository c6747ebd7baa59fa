/*
 * Declares the server's API as Retrofit GET endpoints whose paths resolve against the base URL.
 * Each takes its query string from a map and emits one response wrapping errCode, errMsg and a
 * typed data field. The String constants are the map keys callers put in; some share a value, so
 * the same query name serves several calls.
 */
package vpn.master.free.unblock.proxy.vpnmaster.http.api;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

import vpn.master.free.unblock.proxy.vpnmaster.http.RabbitVPNBaseAppResponse;
import vpn.master.free.unblock.proxy.vpnmaster.model.RabbitVPNBean;
import vpn.master.free.unblock.proxy.vpnmaster.model.RabbitVPNLeftTime;
import vpn.master.free.unblock.proxy.vpnmaster.model.RabbitVPNLuckyData;
import vpn.master.free.unblock.proxy.vpnmaster.model.RabbitVPNShareContent;
import vpn.master.free.unblock.proxy.vpnmaster.model.RabbitVPNSsUrl;

/**
 * Retrofit interface of the server API and its query parameter names
 */

public interface RabbitVPNSSController {

    //Obtain server configuration
    @GET("getServerAddress")
    Observable<RabbitVPNBaseAppResponse<RabbitVPNBean>> getServerAddress(@QueryMap Map<String, Object> key);

    //Parameters of getssUrl
    String SSURL_SERVER_ID = "server_id";
    String SSURL_SIMMMC = "sim_mmc";
    String SSURL_NETMMC = "net_mmc";

    /**
     * Callers send cuid, server_id, net_mmc and sim_mmc here.
     */
    @GET("getssUrl")
    Observable<RabbitVPNBaseAppResponse<RabbitVPNSsUrl>> getSSUrl(@QueryMap Map<String, Object> map);

    //Parameter of getServerAddress
    String SERVER_ADDRESS = "server_id[0]";

    //Parameters of reduceTime
    String ADD_SECRET = "secret";
    String ADD_TIME = "time";

    //Device id
    String CUID = "cuid";


    /**
     * Emits a Boolean in data; the caller sends time, cuid and a secret computed from those two
     * values.
     */
    @GET("reduceTime")
    Observable<RabbitVPNBaseAppResponse<Boolean>> reduceTime(@QueryMap Map<String, Object> key);

    //Report a successful connection

    String CONNECTED_SERVER_ID = "server_id";

    /**
     * CONNECTED_SERVER_ID and INIT_SERVER_ID both map to "server_id", the same name getssUrl uses.
     */
    @GET("addNewConnectSuccessTimes")
    Observable<RabbitVPNBaseAppResponse<Boolean>> vpnConnected(@QueryMap Map<String, Object> key);

    //Report a connection attempt
    String INIT_SERVER_ID = "server_id";

    @GET("newAddConnectTimes")
    Observable<RabbitVPNBaseAppResponse<Boolean>> vpnInit(@QueryMap Map<String, Object> key);


    //Report Invite Installation Callback
    String INVITE_ENJOY_CUID = "enjoy_cuid";
    /**
     * Same query name as ADD_SECRET.
     */
    String INVITE_SECRET = "secret";

    /**
     * Callers send the inviter's cuid as enjoy_cuid, their own cuid, and a secret built from both.
     */
    @GET("setenjoytime")
    Observable<RabbitVPNBaseAppResponse<Boolean>> installInvite(@QueryMap Map<String, Object> key);


    //Ask if I was invited
    @GET("setunreadtimestotime")
    Observable<RabbitVPNBaseAppResponse<Integer>> checkInvite(@QueryMap Map<String, Object> key);

    /**
     * Unlike the other paths, this one has a subdirectory, which is also resolved under the base
     * URL.
     */
    @GET("newapp/getlefttime")
    Observable<RabbitVPNBaseAppResponse<RabbitVPNLeftTime>> getLeftTime(@QueryMap Map<String, Object> params);

    @GET("newsetlefttime")
    Observable<RabbitVPNBaseAppResponse<RabbitVPNLeftTime>> setLeftTime(@QueryMap Map<String, Object> params);

    /**
     * LUCKY_TIME shares "time" with ADD_TIME.
     */
    String LUCKY_TIME = "time";
    String LUCKY_SECONDS = "seconds";
    String LUCKY_LEFT_TIME = "left_time";
    String LUCKY_STEP = "step";
    String LUCKY_CLICKED = "clicked";

    //The lucky request package time interface
    @GET("GetRandomTime")
    Observable<RabbitVPNBaseAppResponse<RabbitVPNLuckyData>> getLucky(@QueryMap Map<String, Object> key);
    
    //Get App Sharing Content
    String APP_TYPE = "type";
    String APP_IS_INSTALL = "is_install";
    String APP_ADV_TYPE = "adv_type";

    @GET("getenjoyurl")
    Observable<RabbitVPNBaseAppResponse<RabbitVPNShareContent>> getShareContent(@QueryMap Map<String, Object> key);

    //Feedback
    String FEEDBACK_TYPEID = "type_id";
    String FEEDBACK_TYPE = "type";
    String FEEDBACK_DESCRIPTION = "description";
    String FEEDBACK_COUNTRY="country";
    String FEEDBACK_DEVICE="device";
    /**
     * Feedback goes out as query parameters of a GET, so the description text lands in the URL,
     * encoded by Retrofit.
     */
    @GET("feedback")
    Observable<RabbitVPNBaseAppResponse<String>> feedback(@QueryMap Map<String, Object> key);
}
