/*
 * The toggle starts checked only if ProfileManager reports a connected profile. After that, its
 * listener connects the fixed "second_server" profile when checked and calls stopVpn1 when
 * unchecked. stopVpn1 is static and uses the application context, so other code can call it
 * without this screen.
 */
package vpn.master.servervpnsecond.activity;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import de.blinkt.openvpn.core.ProfileManager;
import vpn.master.free.unblock.proxy.vpnmaster.R;
import vpn.master.free.unblock.proxy.vpnmaster.RabbitVPNApp;

/**
 * The second server: one toggle that connects and disconnects it through the OpenVPN engine.
 */
public class ServerSuperVpnActivity extends AppCompatActivity {
    private static final String rabbitvpn_PROFILE = "second_server";

    /** Disconnects the second server; nothing happens when it is not connected. */
    public static void stopVpn1() {
        if (ProfileManager.getConnectedVpnProfile() != null) {
            // Uses the application context rather than an activity, which is what lets the static
            // method run with no screen open.
            ProfileManager.setConntectedVpnProfileDisconnected(RabbitVPNApp.getContext());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_super_vpn);
        ToggleButton rabbitvpn_toggle = findViewById(R.id.super_vpn_toggle);
        // The initial state is set before the listener is attached, so restoring it never starts
        // or stops a connection.
        rabbitvpn_toggle.setChecked(ProfileManager.getConnectedVpnProfile() != null);
        rabbitvpn_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ProfileManager.setConnectedVpnProfile(ServerSuperVpnActivity.this, rabbitvpn_PROFILE);
                } else {
                    stopVpn1();
                }
            }
        });
    }
}
