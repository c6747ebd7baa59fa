/*
 * Base popup built on BasePopupWindow. The library asks onCreatePopupView for the view, and every
 * show then does three things in this order: it wires the dismiss view, runs initPopView, and
 * shows the window with a short scale-in.
 */
package vpn.master.free.unblock.proxy.vpnmaster.base;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import razerdp.basepopup.BasePopupWindow;

/**
 * Base popup: inflates getLayoutId(); initPopView() runs when it is shown, so values set after
 * the constructor are in place; the getDisMissView() view closes it; the getAnimId() view animates in.
 */
public abstract class RabbitVPNBasePopups extends BasePopupWindow {

    public RabbitVPNBasePopups(Context context) {
        super(context);
    }

    protected abstract int getLayoutId();

    protected abstract int getDisMissView();

    protected abstract int getAnimId();

    protected abstract void initPopView();

    @Override
    public View onCreatePopupView() {
        return createPopupById(getLayoutId());
    }

    public void showPopup() {
        showPopupWindow();
    }

    @Override
    public void showPopupWindow() {
        // The view is looked up again on each show, so an id with no matching view simply skips
        // the click wiring. Setting the listener again replaces the previous one.
        View rabbitvpn_dismissView = findViewById(getDisMissView());
        if (rabbitvpn_dismissView != null) {
            rabbitvpn_dismissView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        initPopView();
        super.showPopupWindow();
        // Runs only after the window is shown. Both axes scale from 0.8 to 1 over 200 ms, with the
        // pivot at 0.5 of the view's own size, which is its centre.
        View rabbitvpn_animView = findViewById(getAnimId());
        if (rabbitvpn_animView != null) {
            Animation rabbitvpn_anim = new ScaleAnimation(0.8f, 1f, 0.8f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rabbitvpn_anim.setDuration(200);
            rabbitvpn_animView.startAnimation(rabbitvpn_anim);
        }
    }
}
