package vpn.master.free.unblock.proxy.vpnmaster.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Opens the store page and asks, in a toast, for five stars.
 */
public class RabbitVPNRatingGuideToast {
    public static void fiveStarsGuideClick(Activity activity, String text) {
        RabbitVPNPackageUtils.goToGoogleStore(activity);
        Toast.makeText(activity, TextUtils.isEmpty(text) ? "Please tap ★★★★★ to rate us 5 stars, thanks!" : text,
                Toast.LENGTH_LONG).show();
    }
}
