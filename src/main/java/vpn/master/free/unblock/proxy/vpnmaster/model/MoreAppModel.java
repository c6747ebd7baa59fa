/*
 * Read-only holder for one app entry: image URL, name and link. It has a public no-argument
 * constructor and no setters.
 */
package vpn.master.free.unblock.proxy.vpnmaster.model;

/**
 * One app under the Firebase node "myapp".
 */
public class MoreAppModel {
    private String img_url;
    private String app_name;
    private String app_link;

    public MoreAppModel() {
    }

    public String getImg_url() {
        return img_url;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getApp_link() {
        return app_link;
    }
}
