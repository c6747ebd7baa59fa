/*
 * Checks connectivity in two ways: a quick look at the active network, and a real reachability
 * test that runs the system ping against the server address and writes the result to the shared
 * connected flag in RabbitVPNAppGlobal. RXPing wraps the blocking ping in an observable.
 * isNetworkConnected runs that observable on an IO thread and handles the result on the main
 * thread, where isNetworkWrong clears the flag and shows an error popup or a toast. chooseServer
 * sets the shared server base address.
 */
package vpn.master.free.unblock.proxy.vpnmaster.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vpn.master.free.unblock.proxy.vpnmaster.RabbitVPNAppGlobal;
import vpn.master.free.unblock.proxy.vpnmaster.Tips.RabbitVPNErrorPopUp;

public class RabbitVPNNetUtils {
    public static boolean rabbitvpn_isChina = true;
    public static final String rabbitvpn_ipUrl = "http://int.dpool.sina.com.cn/iplookup/iplookup.php?format=json";
    
    
    private static final String rabbitvpn_HongKong = "香港";
    private static final String rabbitvpn_China = "中国";
    private static final String rabbitvpn_Taiwan = "台湾";
    private static final String rabbitvpn_Macao = "澳门";

    /**
     * True only when there is an active network and it reports itself available. It does not show
     * whether any host can actually be reached.
     */
    public static boolean isNetworkReachable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetInfo != null && activeNetInfo.isAvailable();
    }

    /**
     * Returns at once; the flag is set later on the main thread. A ping result above 15000 counts
     * as unreachable, as does the -1 failure value or any error from the stream.
     */
    public static void isNetworkConnected(final Context context) {
        RXPing(RabbitVPNAppGlobal.rabbitvpn_SERVER_BASE_IP).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        isNetworkWrong(context);
                    }

                    @Override
                    public void onNext(Integer ping) {
                        if (ping > 15000 || ping < 0) {
                            isNetworkWrong(context);
                        } else {
                            RabbitVPNAppGlobal.rabbitvpn_isConnected = true;
                        }

                    }
                });
    }

    /**
     * A context that is not an Activity, such as the application context, fails the cast. That
     * failure, like any error while showing the popup, falls back to a toast.
     */
    public static void isNetworkWrong(Context context) {
        RabbitVPNAppGlobal.rabbitvpn_isConnected = false;
        try {
            new RabbitVPNErrorPopUp((Activity) context).showPopupWindow();
        } catch (Exception e) {
            RabbitVPNToastUtil.showLong("Not connected to the Internet");
        }
    }

    /**
     * Cold and single-valued: each subscription runs a fresh ping, emits its one result and
     * completes.
     */
    public static Observable<Integer> RXPing(final String url) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int ping = ping(url);
                subscriber.onNext(ping);
                subscriber.onCompleted();
            }
        });

    }
    /**
     * Blocks until the ping process exits, because output is read to end of stream, so it belongs
     * off the main thread. Returns -1 on an IOException and otherwise whatever
     * RabbitVPNConstUtils.getPING extracts from the output.
     */
    public static  int ping(String url) {
        String result = null;
        int ping;
        try {
            String ip = url;// ping 的地址，可以换成任何一种可靠的外网
            // Sends three echo requests, each waiting up to 10 seconds for a reply.
            Process p = Runtime.getRuntime().exec("ping -c3 -W10 " + ip);// ping网址3次

            // destroy() ends the process if it still runs and closes its streams, also on an
            // IOException while reading.
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));   //ping的状态
                StringBuffer stringBuffer = new StringBuffer();
                String content = "";
                // readLine strips line endings, so the lines are joined with no separator before
                // parsing.
                while ((content = in.readLine()) != null) {
                    stringBuffer.append(content);
                }

                ping = RabbitVPNConstUtils.getPING(stringBuffer.toString());
            } finally {
                p.destroy();
            }

        } catch (IOException e) {
            Log.i("TTT", "result = " + "failed~ IOException");
            return -1;
        } catch (Throwable e) {
            Log.i("TTT", "result = " + result);
            // Errors other than IOException are logged and rethrown to the caller.
            throw e;
        }

        Log.i("TTT", "result = " + result);
        return ping;
    }
    
    /**
     * Overwrites the shared server base address on every call.
     */
    public static void chooseServer() {
        RabbitVPNAppGlobal.rabbitvpn_SERVER_BASE = "http://server.example:8080/newapp/";
    }
}
