/*
 * Shows a loading popup with an optional caption and a spinning indicator. initPopView fills the
 * caption and starts the spinner, and onDismiss stops the spinner once the base dismissal has run.
 */
package vpn.master.free.unblock.proxy.vpnmaster.Tips;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import vpn.master.free.unblock.proxy.vpnmaster.R;
import vpn.master.free.unblock.proxy.vpnmaster.base.RabbitVPNBasePopups;
import vpn.master.free.unblock.proxy.vpnmaster.widgets.RabbitVPNRotateLoading;

public class LoadingPopUp extends RabbitVPNBasePopups implements View.OnClickListener {

    /**
     * Defaults to an empty string, so the one-argument constructor clears the layout's caption
     * instead of keeping it.
     */
    private String text="";
    private TextView textView;
    private RabbitVPNRotateLoading rotateLoading;

    public LoadingPopUp(Activity context) {
        super(context);
    }
    public LoadingPopUp(Activity context,String content) {
        super(context);
        this.text=content;
    }
    @Override
    public void onDismiss() {
        super.onDismiss();
        // Stops the animation that initPopView started.
        rotateLoading.stop();
    }
    @Override
    protected int getDisMissView() {
        // Returns -1 in place of a layout view id, unlike the other popups, which each name a
        // tap-to-dismiss view.
        return -1;
    }
    @Override
    protected void initPopView() {
        textView= (TextView) findViewById(R.id.textView);
        // The caption view is checked before use, but the spinner looked up next is used without a
        // check.
        if(null!=textView) {
            textView.setText(text);
        }
        rotateLoading= (RabbitVPNRotateLoading) findViewById(R.id.rotateloading);
        rotateLoading.start();
    }
    @Override
    protected int getAnimId() {
        return R.id.popup_anima;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_login_loading;
    }
    @Override
    public void onClick(View v) {
    }

}
