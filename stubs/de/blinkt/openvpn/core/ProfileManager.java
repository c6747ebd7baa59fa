// Stand-in for the OpenVPN engine (de.blinkt.openvpn, a device-level engine not to be had here):
// it only records which profile is connected and tunnels nothing.
package de.blinkt.openvpn.core;

import android.content.Context;

public class ProfileManager {
    private static volatile String mConnectedProfile;

    public static void setConnectedVpnProfile(Context context, String profileName) {
        mConnectedProfile = profileName;
    }

    /** The connected profile's name, or null when none is connected. */
    public static String getConnectedVpnProfile() {
        return mConnectedProfile;
    }

    public static void setConntectedVpnProfileDisconnected(Context context) {
        mConnectedProfile = null;
    }
}
