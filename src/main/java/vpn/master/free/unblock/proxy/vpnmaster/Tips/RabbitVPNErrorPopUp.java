/*
 * Shows an error popup on the net layout. An error string given at construction replaces the
 * layout text in initPopView, and any click handled by onClick dismisses the popup.
 */
package vpn.master.free.unblock.proxy.vpnmaster.Tips;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import vpn.master.free.unblock.proxy.vpnmaster.R;
import vpn.master.free.unblock.proxy.vpnmaster.base.RabbitVPNBasePopups;

public class RabbitVPNErrorPopUp extends RabbitVPNBasePopups implements View.OnClickListener {

    private String errorString;
    private TextView textView;

    public RabbitVPNErrorPopUp(Activity context) {
        super(context);
    }
    public RabbitVPNErrorPopUp(Activity context,String error) {
        this(context);
        this.errorString=error;
    }
    @Override
    protected int getDisMissView() {
        return R.id.rabbitvpn_click_to_dismiss;
    }
    @Override
    protected void initPopView() {
        textView= (TextView) findViewById(R.id.rabbitvpn_textView);
        // A null or empty error keeps the text already in the layout. The context-only constructor
        // always takes this path.
        if(errorString!=null&&!"".equals(errorString)) {
            textView.setText(errorString);
        }
    }
    @Override
    protected int getAnimId() {
        return R.id.rabbitvpn_popup_anima;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rabbitvpn_popup_net;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // No view id is checked, so every click that reaches this listener dismisses.
            default:dismiss();break;
        }
    }

}
