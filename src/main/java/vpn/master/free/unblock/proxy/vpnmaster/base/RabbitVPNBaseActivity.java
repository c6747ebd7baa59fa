/*
 * Template base for screens. Subclasses supply resource ids and four hooks, and onCreate runs
 * those hooks once per creation. The saved state goes only to the view hook. A menu id of 0 means
 * the screen has no menu of its own. hideStatusBar is an opt-in helper that only adds the
 * fullscreen window flag.
 */
package vpn.master.free.unblock.proxy.vpnmaster.base;

import android.os.Bundle;
import android.view.Menu;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base screen: sets the layout, then builds views, listeners, data and loads, in that order.
 */
public abstract class RabbitVPNBaseActivity extends AppCompatActivity {

    protected abstract int getLayoutId();

    protected abstract int getMenuId();

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void initListeners();

    protected abstract void initData();

    protected abstract void loadData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, so that views looked up there exist.
        setContentView(getLayoutId());
        initViews(savedInstanceState);
        initListeners();
        initData();
        loadData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 0 means no menu; the AppCompat default then decides the return value.
        if (getMenuId() != 0) {
            getMenuInflater().inflate(getMenuId(), menu);
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    protected void hideStatusBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
