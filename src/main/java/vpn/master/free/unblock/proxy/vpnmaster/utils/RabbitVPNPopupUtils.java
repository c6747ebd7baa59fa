/*
 * Holds at most one pending popup and shows it once. setPopupInstance stores a popup, replacing
 * any earlier one, and showPopup shows it and clears the slot, so a second call shows nothing
 * until another popup is set.
 */
package vpn.master.free.unblock.proxy.vpnmaster.utils;

import vpn.master.free.unblock.proxy.vpnmaster.base.RabbitVPNBasePopups;

public class RabbitVPNPopupUtils {
    /**
     * Marked volatile so a popup set on one thread is seen by the thread that shows it.
     */
    private static volatile RabbitVPNBasePopups rabbitvpn_popupInstance;
    public static boolean rabbitvpn_isUICreated;

    /**
     * 设置要展示的Popup
     *
     * @param rabbitvpn_basePopupInstance 子类Popup的对象
     */
    public static void setPopupInstance(RabbitVPNBasePopups rabbitvpn_basePopupInstance) {
        rabbitvpn_popupInstance = rabbitvpn_basePopupInstance;
    }

    /**
     * 开始展示Popup
     */
    public static void showPopup() {
        if (rabbitvpn_popupInstance != null) {
            rabbitvpn_popupInstance.showPopup();
            rabbitvpn_popupInstance = null;
        }
    }

}
