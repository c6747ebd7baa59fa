/*
 * Sends the user to a Play Store listing. If the Play Store app is installed, a view intent for
 * the listing URL is pinned to that app's launcher activity; otherwise the URL goes to a browser
 * through goToBrowse. isPackageInstalled decides which path is taken.
 */
package vpn.master.free.unblock.proxy.vpnmaster.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import vpn.master.free.unblock.proxy.vpnmaster.RabbitVPNApp;

public class RabbitVPNPackageUtils {
    /**
     * 检查指定包名的应用是否已安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // A null context or a null or empty name gives false without querying the package manager.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }

        PackageInfo packageInfo;
        try {
            PackageManager packageManager = context.getPackageManager();
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return packageInfo != null;
    }

    public static void goToGoogleStore(Context mContext) {
        // The listing URL is built from this app's own package name.
        String url = "https://play.google.com/store/apps/details?id=" + mContext.getPackageName();
        boolean isInstallVending = isPackageInstalled(mContext, "com.android.vending");
        if (isInstallVending) {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            // Pinning the intent to the store's launcher class opens the listing in the store app
            // rather than offering a chooser. If the lookup fails, for example when no launch
            // intent exists, the intent stays unpinned and the system resolves it.
            try {
                PackageManager packageManager = RabbitVPNApp.getContext().getPackageManager();
                String packageName = "com.android.vending";
                Intent intent1 = packageManager.getLaunchIntentForPackage(packageName);
                ComponentName ai = intent1.resolveActivity(packageManager);
                String className = ai.getClassName();
                intent.setClassName(packageName, className);

            } catch (Exception e) {
            }
            mContext.startActivity(intent);
        } else {
            RabbitVPNPackageUtils.goToBrowse(mContext, url);
        }
    }

    /**
     * Same flow as goToGoogleStore, but for a fixed package id instead of this app.
     */
    public static void goToGoogleStoreAccount(Context mContext) {

        boolean isInstallVending = isPackageInstalled(mContext, "com.android.vending");
        if (isInstallVending) {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + "creativegames.coloring.color.by.number.colorbynumber"));
            try {
                PackageManager packageManager = RabbitVPNApp.getContext().getPackageManager();
                String packageName = "com.android.vending";
                Intent intent1 = packageManager.getLaunchIntentForPackage(packageName);
                ComponentName ai = intent1.resolveActivity(packageManager);
                String className = ai.getClassName();
                intent.setClassName(packageName, className);

            } catch (Exception e) {
            }
            mContext.startActivity(intent);
        } else {
            RabbitVPNPackageUtils.goToBrowse(mContext, "https://play.google.com/store/apps/details?id=" + "creativegames.coloring.color.by.number.colorbynumber");
        }
    }

    public static void goToBrowse(Context mContext, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        // Uses setDataAndType because setData and setType each clear the other. BROWSABLE together
        // with text/html targets apps that can open web links.
        intent.setDataAndType(content_url, "text/html");
        intent.addCategory("android.intent.category.BROWSABLE");
        mContext.startActivity(intent);
    }

}
