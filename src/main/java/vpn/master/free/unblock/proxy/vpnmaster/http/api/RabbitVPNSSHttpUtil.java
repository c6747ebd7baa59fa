/*
 * Builds the query map for each server call, mostly from the device id, the stored server id and
 * the SIM or network codes. It returns the controller's Observable with the request on the io
 * scheduler and, where an Observable is returned, results delivered on the Android main thread.
 * The Void methods subscribe themselves with RabbitVPNUnifySubscriber subclasses that only log, so
 * callers get nothing back. Retrofit rejects a null value in a query map, so every value put must
 * be non-null.
 */
package vpn.master.free.unblock.proxy.vpnmaster.http.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vpn.master.free.unblock.proxy.vpnmaster.RabbitVPNApp;
import vpn.master.free.unblock.proxy.vpnmaster.RabbitVPNAppGlobal;
import vpn.master.free.unblock.proxy.vpnmaster.core.RabbitVPNLocalVpnService;
import vpn.master.free.unblock.proxy.vpnmaster.http.RabbitVPNApiFactory;
import vpn.master.free.unblock.proxy.vpnmaster.http.RabbitVPNBaseAppResponse;
import vpn.master.free.unblock.proxy.vpnmaster.model.RabbitVPNBean;
import vpn.master.free.unblock.proxy.vpnmaster.model.RabbitVPNLuckyData;
import vpn.master.free.unblock.proxy.vpnmaster.model.RabbitVPNSsUrl;
import vpn.master.free.unblock.proxy.vpnmaster.utils.RabbitVPNDeviceCuidUtil;
import vpn.master.free.unblock.proxy.vpnmaster.utils.RabbitVPNEnyUtils;
import vpn.master.free.unblock.proxy.vpnmaster.utils.RabbitVPNFileUtil;
import vpn.master.free.unblock.proxy.vpnmaster.utils.RabbitVPNSPUtil;

/**
 * Interface call and processing class
 */

public class RabbitVPNSSHttpUtil {

    /**
     * Truncates leftTime toward zero before sending it, so 59.9 goes out as 59 and the secret is
     * computed from that same integer. The Observable is cold, so the request only starts when
     * someone subscribes.
     */
    public static Observable<RabbitVPNBaseAppResponse<Boolean>> reduceTime(Context con, float leftTime) {
        int connectTime = (int) leftTime;

        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put(RabbitVPNSSController.ADD_TIME, connectTime);
        mapParams.put(RabbitVPNSSController.CUID, RabbitVPNDeviceCuidUtil.getDeviceUuid(con));
        // Reads the device id again here; the secret must be built from the same id and time that
        // are sent alongside it.
        mapParams.put(RabbitVPNSSController.ADD_SECRET, RabbitVPNEnyUtils.getSecretStr(RabbitVPNDeviceCuidUtil.getDeviceUuid(con), connectTime));

        return RabbitVPNApiFactory.getSSController()
                .reduceTime(mapParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static void reduceTimeVoid(final Context ctx) {
        // Passes the service's current left time back to its setter before reporting it; the same
        // static value is read again for the request and for the log lines.
        RabbitVPNLocalVpnService.setLeftTime(RabbitVPNLocalVpnService.rabbitvpn_leftTime);

        // Subscribes immediately; because reduceTime applies observeOn, onNext and onError run on
        // the main thread.
        reduceTime(ctx, RabbitVPNLocalVpnService.rabbitvpn_leftTime).subscribe(new RabbitVPNUnifySubscriber<RabbitVPNBaseAppResponse<Boolean>>(){

            @Override
            public void onError(Throwable e) {
                // Runs the base class's error handling before logging the message with the left
                // time appended.
                super.onError(e);
                RabbitVPNFileUtil.writeLogAdContent("onreduceError: " + e.getMessage()+RabbitVPNLocalVpnService.rabbitvpn_leftTime);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(RabbitVPNBaseAppResponse<Boolean> response) {
                RabbitVPNFileUtil.writeLogAdContent("onreduceNext: "+RabbitVPNLocalVpnService.rabbitvpn_leftTime);

            }

        });
    }

    public static Observable<RabbitVPNBaseAppResponse<RabbitVPNSsUrl>> getSSUrl(Context con) {

        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put(RabbitVPNSSController.CUID, RabbitVPNDeviceCuidUtil.getDeviceUuid(con));
        // A server id never stored in preferences is sent as "-1".
        mapParams.put(RabbitVPNSSController.SSURL_SERVER_ID, RabbitVPNSPUtil.getPreferences().get(con, RabbitVPNAppGlobal.rabbitvpn_SP_DEFAULT_SERVERID, "-1"));
        mapParams.put(RabbitVPNSSController.SSURL_NETMMC, RabbitVPNDeviceCuidUtil.getNetMcc(con));
        mapParams.put(RabbitVPNSSController.SSURL_SIMMMC, RabbitVPNDeviceCuidUtil.getSimMcc(con));

        return RabbitVPNApiFactory.getSSController()
                .getSSUrl(mapParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    public static Observable<RabbitVPNBaseAppResponse<RabbitVPNBean>> getServerAddress(Context con) {
        Map<String, Object> mapParams = new HashMap<>();
        // The cast requires the stored server id to be a String; it goes out under the name
        // server_id[0].
        mapParams.put(RabbitVPNSSController.SERVER_ADDRESS, (String) RabbitVPNSPUtil.getPreferences().get(con, RabbitVPNAppGlobal.rabbitvpn_SP_DEFAULT_SERVERID, "-1"));
        mapParams.put(RabbitVPNSSController.CUID, RabbitVPNDeviceCuidUtil.getDeviceUuid(con));
        return RabbitVPNApiFactory.getSSController()
                .getServerAddress(mapParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static void vpnConnectVoid(Context con) {
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put(RabbitVPNSSController.CONNECTED_SERVER_ID, RabbitVPNSPUtil.getPreferences().get(con, RabbitVPNAppGlobal.rabbitvpn_SP_DEFAULT_SERVERID, "-1"));
        mapParams.put(RabbitVPNSSController.CUID, RabbitVPNDeviceCuidUtil.getDeviceUuid(con));

        // There is no observeOn here, so the empty callbacks and the error log run on an io
        // thread; the result body is ignored.
        RabbitVPNApiFactory.getSSController()
                .vpnConnected(mapParams)
                .subscribeOn(Schedulers.io())
                .subscribe(new RabbitVPNUnifySubscriber<RabbitVPNBaseAppResponse<Boolean>>(){

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The message goes to the connection log rather than the ad log that
                        // reduceTimeVoid uses.
                        RabbitVPNFileUtil.writeLogConnectContent("connectserror: " + e.getMessage());
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(RabbitVPNBaseAppResponse<Boolean> response) {
                    }

                });
    }


    public static void inviteInstallVoid(String cuid) {
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put(RabbitVPNSSController.INVITE_ENJOY_CUID, cuid);
        // Uses the application context because no Context is passed in.
        String myCuid=RabbitVPNDeviceCuidUtil.getDeviceUuid(RabbitVPNApp.getContext());
        mapParams.put(RabbitVPNSSController.CUID, myCuid);
        // The secret combines this device's id with the inviter's id, which is passed in as cuid.
        mapParams.put(RabbitVPNSSController.INVITE_SECRET, RabbitVPNEnyUtils.getSecretStr(myCuid, cuid));

        RabbitVPNApiFactory.getSSController()
                .installInvite(mapParams)
                .subscribeOn(Schedulers.io())
                .subscribe(new RabbitVPNUnifySubscriber<RabbitVPNBaseAppResponse<Boolean>>(){
                    @Override
                    public void onCompleted() {
                        // Logs "install" only when the request completes; errors go to the same
                        // log instead.
                        RabbitVPNFileUtil.writeLogSocketContent("install");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        RabbitVPNFileUtil.writeLogSocketContent("connectserror: "+e.getMessage());
                    }

                    @Override
                    public void onNext(RabbitVPNBaseAppResponse<Boolean> response) {
                    }
                });
    }

    /**
     * Sends only this device's id and emits an Integer in data.
     */
    public static Observable<RabbitVPNBaseAppResponse<Integer>> checkInstall() {
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put(RabbitVPNSSController.CUID, RabbitVPNDeviceCuidUtil.getDeviceUuid(RabbitVPNApp.getContext()));

        return RabbitVPNApiFactory.getSSController()
                .checkInvite(mapParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the caller's map as is, so the caller supplies every query parameter.
     */
    public static Observable<RabbitVPNBaseAppResponse<RabbitVPNLuckyData>> getLucky(Map<String, Object> mapParams) {

        return RabbitVPNApiFactory.getSSController()
                .getLucky(mapParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Puts the numeric typeid as is, which Retrofit sends as its text, and passes the strings
     * unchanged; a null type, description, country or device makes the request fail.
     */
    public static Observable<RabbitVPNBaseAppResponse<String>> feedback(Context ctx,int typeid, String type, String description,String country,String device) {
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put(RabbitVPNSSController.CUID, RabbitVPNDeviceCuidUtil.getDeviceUuid(ctx));
        mapParams.put(RabbitVPNSSController.FEEDBACK_TYPEID, typeid);
        mapParams.put(RabbitVPNSSController.FEEDBACK_TYPE, type);
        mapParams.put(RabbitVPNSSController.FEEDBACK_DESCRIPTION, description);
        mapParams.put(RabbitVPNSSController.FEEDBACK_COUNTRY,country);
        mapParams.put(RabbitVPNSSController.FEEDBACK_DEVICE,device);

        return RabbitVPNApiFactory.getSSController()
                .feedback(mapParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
