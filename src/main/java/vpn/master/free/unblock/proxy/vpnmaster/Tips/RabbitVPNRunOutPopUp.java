/*
 * Shows a two-text popup on the run-out layout. The strings are stored at construction and applied
 * in initPopView, each only when it is non-empty. The second text view is the close control: it
 * gets this class as its listener, and onClick dismisses only for its id. The context-only
 * constructor leaves both strings null, so both views keep their layout text.
 */
package vpn.master.free.unblock.proxy.vpnmaster.Tips;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import vpn.master.free.unblock.proxy.vpnmaster.R;
import vpn.master.free.unblock.proxy.vpnmaster.base.RabbitVPNBasePopups;

public class RabbitVPNRunOutPopUp extends RabbitVPNBasePopups implements View.OnClickListener {

    private String rabbitvpn_text;
    private String rabbitvpn_text2;
    private TextView rabbitvpn_textView;
    private TextView rabbitvpn_textView2;

    public RabbitVPNRunOutPopUp(Activity context) {
        super(context);
    }

    public RabbitVPNRunOutPopUp(Activity context,String text1,String text2) {
        this(context);
        this.rabbitvpn_text=text1;
        this.rabbitvpn_text2=text2;
    }

    @Override
    protected int getDisMissView() {
        return R.id.rabbitvpn_click_to_dismiss;
    }

    @Override
    protected void initPopView() {
        rabbitvpn_textView= (TextView) findViewById(R.id.rabbitvpn_textView);
        if(rabbitvpn_textView!=null&& !TextUtils.isEmpty(rabbitvpn_text)) {
            rabbitvpn_textView.setText(rabbitvpn_text);
        }
        rabbitvpn_textView2= (TextView) findViewById(R.id.rabbitvpn_textView2);
        // The listener is set whenever the view exists, even if rabbitvpn_text2 is empty, so the
        // close action does not depend on the text.
        if(rabbitvpn_textView2!=null){
            if(!TextUtils.isEmpty(rabbitvpn_text2)) {
                rabbitvpn_textView2.setText(rabbitvpn_text2);
            }
            rabbitvpn_textView2.setOnClickListener(this);
        }
    }

    @Override
    protected int getAnimId() {
        return R.id.rabbitvpn_popup_anima;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rabbitvpn_popup_run_out;
    }
    @Override
    public void onClick(View v) {
        // Clicks from any other view fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.rabbitvpn_textView2:
                dismiss();break;
        }
    }

}
