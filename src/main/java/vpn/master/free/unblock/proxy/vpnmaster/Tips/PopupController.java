package vpn.master.free.unblock.proxy.vpnmaster.Tips;

/**
 * Hooks that control how a popup behaves while being dismissed.
 */
public interface PopupController {

	/* whether the popup should be dismissed at once, without the dismiss animation */
	boolean callDismissAtOnce();

	/* called first when dismissing starts */
	boolean onBeforeDismiss();

}
