/*
 * Shows a popup of fixed layout content with no data passed in. initPopView registers this class
 * as the click listener of the animated container, and onClick dismisses on any click.
 */
package vpn.master.free.unblock.proxy.vpnmaster.Tips;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import vpn.master.free.unblock.proxy.vpnmaster.R;
import vpn.master.free.unblock.proxy.vpnmaster.base.RabbitVPNBasePopups;

public class RabbitVPNFirstPopup extends RabbitVPNBasePopups implements View.OnClickListener {

    private LinearLayout rabbitvpn_con;

    public RabbitVPNFirstPopup(Activity context) {
        super(context);
    }

    @Override
    protected int getDisMissView() {
        return R.id.rabbitvpn_click_to_dismiss;
    }

    @Override
    protected void initPopView() {
        // Looks up the same id that getAnimId returns, so a tap on the animated content itself
        // closes the popup.
        rabbitvpn_con= (LinearLayout) findViewById(R.id.rabbitvpn_popup_anima);
        rabbitvpn_con.setOnClickListener(this);
    }

    @Override
    protected int getAnimId() {
        return R.id.rabbitvpn_popup_anima;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rabbitvpn_popup_first;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:dismiss();break;
        }
    }

}
