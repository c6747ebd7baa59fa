/*
 * Shows a message popup with up to two lines of text on the common layout. The constructors only
 * store the strings. initPopView then looks up both text views and replaces each layout text only
 * when its string is non-empty. It also makes the second text view clickable, and onClick
 * dismisses the popup only for that view. getDisMissView separately names another view for the
 * base popup.
 */
package vpn.master.free.unblock.proxy.vpnmaster.Tips;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import vpn.master.free.unblock.proxy.vpnmaster.R;
import vpn.master.free.unblock.proxy.vpnmaster.base.RabbitVPNBasePopups;

public class RabbitVPNCommonPopup extends RabbitVPNBasePopups implements View.OnClickListener {

    private String rabbitvpn_text;
    private String rabbitvpn_text2;
    private TextView rabbitvpn_textView;
    private TextView rabbitvpn_textView2;

    public RabbitVPNCommonPopup(Activity context) {
        super(context);
    }
    public RabbitVPNCommonPopup(Activity context,String text) {
        this(context);
        this.rabbitvpn_text=text;
    }
    public RabbitVPNCommonPopup(Activity context,String text1,String text2) {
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
        // TextUtils.isEmpty is true for both null and "", so missing strings keep the layout's own
        // wording. For example, the one-string constructor leaves rabbitvpn_text2 null, so the
        // second view keeps its layout text.
        if(rabbitvpn_textView!=null&&!TextUtils.isEmpty(rabbitvpn_text)) {
            rabbitvpn_textView.setText(rabbitvpn_text);
        }
        rabbitvpn_textView2= (TextView) findViewById(R.id.rabbitvpn_textView2);
        if(rabbitvpn_textView2!=null&&!TextUtils.isEmpty(rabbitvpn_text2)) {
            rabbitvpn_textView2.setText(rabbitvpn_text2);
        }
        // Registered even when no second string was given, so the second view works as a close
        // action either way.
        if(rabbitvpn_textView2!=null){
            rabbitvpn_textView2.setOnClickListener(this);
        }
    }

    @Override
    protected int getAnimId() {
        return R.id.rabbitvpn_popup_anima;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rabbitvpn_popup_common;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rabbitvpn_textView2:
                dismiss();break;
        }
    }

}
