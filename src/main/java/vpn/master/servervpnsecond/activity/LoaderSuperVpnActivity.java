/*
 * onCreate shows the loading layout and posts one runnable to the main looper, delayed by 1000 ms.
 * The runnable starts ServerSuperVpnActivity and finishes this screen, so Back does not return
 * here. onDestroy removes the pending runnable, so a screen closed before the second is up never
 * opens the next one.
 */
package vpn.master.servervpnsecond.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import vpn.master.free.unblock.proxy.vpnmaster.R;

/**
 * Short loading screen of the second server: after a second it opens ServerSuperVpnActivity.
 */
public class LoaderSuperVpnActivity extends AppCompatActivity {
    private final Handler rabbitvpn_handler = new Handler(Looper.getMainLooper());
    private final Runnable rabbitvpn_open = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(LoaderSuperVpnActivity.this, ServerSuperVpnActivity.class));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loader_super_vpn);
        rabbitvpn_handler.postDelayed(rabbitvpn_open, 1000);
    }

    @Override
    protected void onDestroy() {
        rabbitvpn_handler.removeCallbacks(rabbitvpn_open);
        super.onDestroy();
    }
}
