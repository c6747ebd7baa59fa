/*
 * Gives the device a stable UUID and reads operator and locale details. generateID computes the
 * UUID once per process and caches it in a static field. It prefers a value already stored in
 * preferences, then one derived from the Android ID, then one from the telephony device ID, and
 * finally a random UUID; the result is written back to preferences. getDeviceUuid keeps its own
 * copy under a second preference key, and the MCC helpers take the first three characters of the
 * operator strings.
 */
package vpn.master.free.unblock.proxy.vpnmaster.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import vpn.master.free.unblock.proxy.vpnmaster.RabbitVPNAppGlobal;

public class RabbitVPNDeviceCuidUtil {

    protected static final String PREFS_FILE = "device_id.xml";
    protected static final String PREFS_DEVICE_ID = "device_id";

    /**
     * Process-wide cache; once it is set, generateID returns it without reading preferences again.
     */
    protected static UUID rabbitvpn_uuid;

    public static UUID generateID(Context context) {
        // The outer check is the fast path; the inner check under the class lock stops two racing
        // threads from each computing and storing an id.
        if (rabbitvpn_uuid== null) {
            synchronized (RabbitVPNDeviceCuidUtil.class) {
                if (rabbitvpn_uuid== null) {

                    // A stored value must be in UUID text form, or UUID.fromString throws
                    // IllegalArgumentException.
                    String id = (String) RabbitVPNSPUtil.getPreferences().get(context,PREFS_DEVICE_ID, null);

                    if (id != null) {
                        // Use the ids previously computed and stored in the prefs file
                        rabbitvpn_uuid= UUID.fromString(id);

                    } else {

                        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

                        // Use the Android ID unless it's broken, in which case fallback on deviceId,
                        // unless it's not available, then fallback on a random number which we store
                        // to a prefs file
                        try {
                            // nameUUIDFromBytes is deterministic, so the same Android ID always
                            // gives the same UUID; this one fixed value is sent to the fallback
                            // instead.
                            if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                                rabbitvpn_uuid= UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                            } else {
                                // The device ID is read only with READ_PHONE_STATE granted; a null
                                // device ID or a missing permission leads to a random UUID.
                                if (ContextCompat.checkSelfPermission(context,Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                                final String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                                rabbitvpn_uuid= deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();

                                } else {
                                    rabbitvpn_uuid= UUID.randomUUID();
                                }
                            }
                        } catch (UnsupportedEncodingException e) {
                            // Wraps the checked exception from the "utf8" charset lookup in an
                            // unchecked one.
                            throw new RuntimeException(e);
                        }
                        // Write the value out to the prefs file
                        RabbitVPNSPUtil.getPreferences().put(context,PREFS_DEVICE_ID, rabbitvpn_uuid.toString() );

                    }

                }
            }
        }
        return rabbitvpn_uuid;
    }


    public static String getDeviceUuid(Context context) {
        // "install" is the default that means nothing is stored yet; the first call computes the
        // id, saves it under this key and returns it.
        String rabbit_vpn_uuid= (String) RabbitVPNSPUtil.getPreferences().get(context, RabbitVPNAppGlobal.rabbitvpn_SP_UUID, "install");
        if (!"install".equals(rabbit_vpn_uuid)) {
            return rabbit_vpn_uuid;
        }
        rabbit_vpn_uuid= RabbitVPNDeviceCuidUtil.generateID(context).toString();
        RabbitVPNSPUtil.getPreferences().put(context, RabbitVPNAppGlobal.rabbitvpn_SP_UUID, rabbit_vpn_uuid);
        return rabbit_vpn_uuid;
    }



    public static String getNetMcc(Context context){
        String netMcc = "";
        try {
            TelephonyManager telManager =(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Example: "310260" gives "310", while a shorter non-empty value such as "31" is
            // returned as it is. If the call returns null, null is returned, and an exception
            // returns whatever was assigned before it.
            String net_operator = telManager.getNetworkOperator();
            netMcc = net_operator;
            if(!(net_operator == null || net_operator.isEmpty())) {
                if (net_operator.length() >= 3) {
                    netMcc = net_operator.substring(0, 3);
                }
            }
        }catch (Exception ex){
            return netMcc;
        }
        return netMcc;
    }


    public static String getSimMcc(Context context){
        String simMcc = "";
        try {
            TelephonyManager telManager =(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Same rules as getNetMcc, but using the SIM operator string.
            String sim_operator = telManager.getSimOperator();
            simMcc = sim_operator;
            if(!(sim_operator == null || sim_operator.isEmpty())) {
                if (sim_operator.length() >= 3) {
                    simMcc = sim_operator.substring(0, 3);
                }
            }
        }catch (Exception ex){
            return simMcc;
        }
        return simMcc;
    }

    public static String getCountryCode(Context context){
        // Returns the country of the configured locale, which can be an empty string.
        return context.getResources().getConfiguration().locale.getCountry();
    }
}
