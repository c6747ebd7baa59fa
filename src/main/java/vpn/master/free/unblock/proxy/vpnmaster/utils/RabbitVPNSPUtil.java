/*
 * One shared instance reads and writes a single private preferences file, opened on each call from
 * the given context. get and put test the runtime type in the same order: Integer, Boolean, Float,
 * Long, then anything else as a String through toString.
 */
package vpn.master.free.unblock.proxy.vpnmaster.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one SharedPreferences file; a value is read and written by the type of the given object.
 */
public class RabbitVPNSPUtil {
    /**
     * Every key of the app shares this one file, so key names must not collide.
     */
    private static final String rabbitvpn_FILE_NAME = "rabbitvpn_share_data";
    private static final RabbitVPNSPUtil rabbitvpn_instance = new RabbitVPNSPUtil();

    public static RabbitVPNSPUtil getPreferences() {
        return rabbitvpn_instance;
    }

    private SharedPreferences sp(Context context) {
        return context.getSharedPreferences(rabbitvpn_FILE_NAME, Context.MODE_PRIVATE);
    }

    /** Returns the stored value of the default's type (a null default reads a String). */
    public Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context);
        // A type outside the four checked here, such as a Double default, falls through to
        // getString.
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // With a null default, a missing key returns null.
        return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }

    public void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // For example, a Double 2.5 is stored as "2.5" and must be read back through the
            // String branch.
            editor.putString(key, object == null ? null : object.toString());
        }
        // apply makes the value visible to later reads at once and writes it to disk in the
        // background, with no result to check.
        editor.apply();
    }
}
