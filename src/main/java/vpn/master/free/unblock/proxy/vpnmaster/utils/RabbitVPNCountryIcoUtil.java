/*
 * Maps a server country id string to a flag image resource, with the America flag as the default
 * for any id that has no case, such as "2". A null id throws NullPointerException, because Java's
 * switch on a String dereferences it.
 */
package vpn.master.free.unblock.proxy.vpnmaster.utils;

import vpn.master.free.unblock.proxy.vpnmaster.R;

public class RabbitVPNCountryIcoUtil {

    public static int getRes(String countryId) {
        // This default is returned for any id that matches no case below.
        int resId = R.mipmap.rabbitvpn_country_america;
        switch (countryId) {
            case "1":
                resId = R.mipmap.rabbitvpn_country_china;
                break;
            case "3":
                resId = R.mipmap.rabbitvpn_country_singapore;
                break;
            case "4":
                resId = R.mipmap.rabbitvpn_country_japan;
                break;
            case "5":
                resId = R.mipmap.rabbitvpn_country_england;
                break;
            case "6":
                resId = R.mipmap.rabbitvpn_country_german;
                break;
            case "7":
                resId = R.mipmap.rabbitvpn_country_australia;
                break;
            case "8":
                resId = R.mipmap.rabbitvpn_country_france;
                break;
            case "9":
                resId = R.mipmap.rabbitvpn_country_brazil;
                break;
            case "10":
                resId = R.mipmap.rabbitvpn_country_korea;
                break;
            case "11":
                resId = R.mipmap.rabbitvpn_country_canada;
                break;
            case "12":
                resId = R.mipmap.rabbitvpn_country_switzer;
                break;
            case "13":
                resId = R.mipmap.rabbitvpn_country_taiwan;
                break;
            case "14":
                resId = R.mipmap.rabbitvpn_country_holland;
                break;

        }
        return resId;
    }
}
