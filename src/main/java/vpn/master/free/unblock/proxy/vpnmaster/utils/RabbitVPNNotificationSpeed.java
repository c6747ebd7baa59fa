/*
 * Shows live download and upload speed in the ongoing notification of a foreground service. A
 * single lazily created instance holds the notification builder, a timer and the previous traffic
 * sample. startShowNetSpeed samples traffic counters every two seconds on a timer thread.
 * showNetSpeed turns the change into KB/s and passes the text to a main-thread handler, which
 * rewrites the notification and informs an optional listener. showNotification must run before
 * updates appear, because updateNotification does nothing while the builder is null;
 * cancelNotification stops the timer and clears the builder again.
 */
package vpn.master.free.unblock.proxy.vpnmaster.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import vpn.master.free.unblock.proxy.vpnmaster.R;
import vpn.master.free.unblock.proxy.vpnmaster.RabbitVPNApp;
import vpn.master.free.unblock.proxy.vpnmaster.ui.RabbitVPNMainActivity;

public class RabbitVPNNotificationSpeed {
    private static final String TAG = RabbitVPNNotificationSpeed.class.getSimpleName();

    private Context rabbitvpn_mContext;

    private NotificationCompat.Builder rabbitvpn_mBuilder;
    private NotificationManager rabbitvpn_mNotifyManager ;
    public static final int ID_SPEED = 1;
    private Timer rabbitvpn_mTimer;

    private PowerManager rabbitvpn_mPowerManager;

    /**
     * Bound to the main looper, so notification updates and listener calls run on the main thread
     * even though samples are taken on the timer thread.
     */
    private Handler rabbitvpn_mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            updateNotification(String.valueOf(msg.obj));
            if (rabbitvpn_mOnNetworkSpeedListener != null) {
                rabbitvpn_mOnNetworkSpeedListener.onNetworkSpeed(String.valueOf(msg.obj));
            }
            return false;
        }
    });

    /**
     * Previous sample, in milliseconds and KB; each tick measures against these values and then
     * overwrites them.
     */
    private long rabbitvpn_mLastTimeStamp = 0;
    private long rabbitvpn_mLastTotalRxBytes = 0;
    private long rabbitvpn_mLastTotalTxBytes = 0;

    private DecimalFormat rabbitvpn_speedFormat = new DecimalFormat("######0.00");

    private static RabbitVPNNotificationSpeed rabbitvpn_instance;

    /**
     * Double-checked creation under the class lock. The instance lives for the whole process and
     * uses the application context.
     */
    public static RabbitVPNNotificationSpeed getInstance() {
        if (null == rabbitvpn_instance) {
            synchronized (RabbitVPNNotificationSpeed.class) {
                if (null == rabbitvpn_instance) {
                    rabbitvpn_instance = new RabbitVPNNotificationSpeed();
                }
            }
        }

        return rabbitvpn_instance;
    }

    private RabbitVPNNotificationSpeed() {
        rabbitvpn_mContext = RabbitVPNApp.getContext();
        rabbitvpn_mNotifyManager = (NotificationManager) rabbitvpn_mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        rabbitvpn_mPowerManager = (PowerManager) rabbitvpn_mContext.getSystemService(Context.POWER_SERVICE);
    }

    /**
     * Takes a fresh baseline first so the first tick does not count traffic from before the call.
     * Calling again cancels any running timer and replaces it rather than adding a second one.
     */
    public void startShowNetSpeed() {
        rabbitvpn_mLastTotalRxBytes = getTotalRxBytes();
        rabbitvpn_mLastTotalTxBytes = getTotalTxBytes();
        rabbitvpn_mLastTimeStamp = System.currentTimeMillis();
        if (rabbitvpn_mTimer != null) {
            rabbitvpn_mTimer.cancel();
        }
        rabbitvpn_mTimer = new Timer("Timer-" + getClass().getSimpleName() + System.currentTimeMillis());
        // First tick after 1 second, then every 2 seconds.
        rabbitvpn_mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Ticks are skipped while the screen is off and the baseline stays unchanged. The
                // next shown speed is then the average over the whole gap, because elapsed time is
                // measured rather than assumed.
                if (Build.VERSION.SDK_INT < 20) {
                    if (!rabbitvpn_mPowerManager.isScreenOn()) {
                        return;
                    }
                } else {
                    if (!rabbitvpn_mPowerManager.isInteractive()) {
                        return;
                    }
                }
                showNetSpeed();
            }
        }, 1000, 2000);
    }

    /**
     * Gives 0 when the per-UID counter is unsupported. Otherwise it gives the device-wide received
     * total in KB, using integer division by 1024.
     */
    private long getTotalRxBytes() {
        return TrafficStats.getUidRxBytes(rabbitvpn_mContext.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024);
    }

    private long getTotalTxBytes() {
        return TrafficStats.getUidTxBytes(rabbitvpn_mContext.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalTxBytes() / 1024);
    }

    private void showNetSpeed() {
        long nowTotalRxBytes = getTotalRxBytes();
        long nowTotalTxBytes = getTotalTxBytes();
        long nowTimeStamp = System.currentTimeMillis();
        // Only the KB change is scaled here; the division by elapsed milliseconds happens when the
        // text is built below. Example: 500 KB over 2000 ms gives 500 * 1000 / 2000 = 250.00 KB/s.
        float speedRx = (nowTotalRxBytes - rabbitvpn_mLastTotalRxBytes) * 1000.0F;
        long lastTimeStamp = rabbitvpn_mLastTimeStamp;
        // Upload is divided right away, so both values end up in KB per second.
        float speedTx = (nowTotalTxBytes - rabbitvpn_mLastTotalTxBytes) * 1000.0F / (nowTimeStamp - lastTimeStamp);
        rabbitvpn_mLastTimeStamp = nowTimeStamp;
        rabbitvpn_mLastTotalRxBytes = nowTotalRxBytes;
        rabbitvpn_mLastTotalTxBytes = nowTotalTxBytes;

        Message msg = rabbitvpn_mHandler.obtainMessage();
        msg.what = ID_SPEED;
        // The "######0.00" format always shows two decimals and at least one integer digit.
        msg.obj = "Download:" + rabbitvpn_speedFormat.format(speedRx / (nowTimeStamp - lastTimeStamp)) + "KB/s Upload:" + rabbitvpn_speedFormat.format(speedTx) + "KB/s";
        rabbitvpn_mHandler.sendMessage(msg);

    }

    private Service rabbitvpn_mService;
    /**
     * Passes the same ID to notify and startForeground, so the foreground notification is the one
     * that later speed updates rewrite. The service is kept so cancelNotification can call
     * stopForeground.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public void showNotification(Service service) {
        if (service == null) {
            return;
        }
        rabbitvpn_mService = service;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ONE_ID = RabbitVPNApp.getContext().getPackageName();
            String CHANNEL_ONE_NAME = "My Background Service";
            // The channel ID is the package name and the importance is IMPORTANCE_NONE.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_NONE);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) RabbitVPNApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
            rabbitvpn_mBuilder = new NotificationCompat.Builder(RabbitVPNApp.getContext(), CHANNEL_ONE_ID);
        } else {

            rabbitvpn_mBuilder = new NotificationCompat.Builder(RabbitVPNApp.getContext());
        }

        rabbitvpn_mBuilder.setSmallIcon(R.mipmap.rabbitvpn_ic_launcher)
                .setAutoCancel(false)
                .setContentTitle(rabbitvpn_mContext.getString(R.string.app_name))
                .setContentText("CONNECTED")
                .setContentIntent(PendingIntent.getActivity(RabbitVPNApp.getContext(), 0,
                        new Intent(RabbitVPNApp.getContext(), RabbitVPNMainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
        Notification notification = rabbitvpn_mBuilder.build();

        rabbitvpn_mNotifyManager.notify(ID_SPEED, notification);
        rabbitvpn_mService.startForeground(ID_SPEED, notification);


    }

    /**
     * Does nothing before showNotification or after cancelNotification, since both fields must be
     * set.
     */
    private void updateNotification(String info) {
        if (rabbitvpn_mBuilder != null && rabbitvpn_mNotifyManager != null) {
            rabbitvpn_mBuilder.setContentText(info);
            rabbitvpn_mNotifyManager.notify(ID_SPEED, rabbitvpn_mBuilder.build());
        }
    }

    /**
     * Removes pending handler messages so a queued speed text cannot overwrite the disconnect
     * text. Clearing the builder turns later updates into no-ops until showNotification runs
     * again.
     */
    public void cancelNotification() {
        if (rabbitvpn_mTimer != null) {
            rabbitvpn_mTimer.cancel();
            rabbitvpn_mTimer = null;
        }
        if (rabbitvpn_mHandler != null) {
            rabbitvpn_mHandler.removeCallbacksAndMessages(null);
        }
        if (rabbitvpn_mBuilder != null && rabbitvpn_mNotifyManager != null) {
            try {
                rabbitvpn_mBuilder.setContentText("DISCONNECT");
                rabbitvpn_mBuilder.setAutoCancel(true);
                rabbitvpn_mNotifyManager.notify(ID_SPEED, rabbitvpn_mBuilder.build());
                if (rabbitvpn_mService != null) {
                    rabbitvpn_mService.stopForeground(true);
                    rabbitvpn_mService = null;
                }
                rabbitvpn_mBuilder = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called on the main thread with the same text the notification shows, for example
     * "Download:12.50KB/s Upload:3.00KB/s".
     */
    public interface OnNetworkSpeedListener {
        void onNetworkSpeed(final String speed);
    }

    private OnNetworkSpeedListener rabbitvpn_mOnNetworkSpeedListener;

    /**
     * Holds only one listener: a new one replaces the old, and null removes it.
     */
    public void setOnNetworkSpeedListener(OnNetworkSpeedListener onNetworkSpeedListener) {
        this.rabbitvpn_mOnNetworkSpeedListener = onNetworkSpeedListener;
    }
}
