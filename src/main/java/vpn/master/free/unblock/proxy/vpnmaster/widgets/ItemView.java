package vpn.master.free.unblock.proxy.vpnmaster.widgets;

/**
 * This interfaces defines methods for setting the image and the text of
 * an item.
 */
public interface ItemView {

    /**
     * Sets the image for the item
     *
     * @param imageResourceId the image resource id.
     */
    void setImage(int imageResourceId);

    /**
     * Sets the text for the item
     *
     * @param text the text for the item
     */
    void setText(String text);

    /**
     * Sets the focus on the item
     *
     * @param hasFocus whether the item has the focus.
     */
    void setFocus(boolean hasFocus);
}
