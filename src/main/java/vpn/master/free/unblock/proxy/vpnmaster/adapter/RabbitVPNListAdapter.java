/*
 * Binds VPN server entries into a BaseQuickAdapter list, showing each server's address, country
 * flag and ping, and marks one row as the chosen server. The chosen server id lives in shared
 * preferences. Each bind reads it, and a tap writes the tapped id, reports the item through
 * RabbitVPNListActivity.setResult and moves the check mark. One field remembers the image view
 * that currently shows the mark, so the previous row can be cleared on the next tap without
 * rebinding the list. Building the adapter also sets up the interstitial ads, with the lucky flag
 * off.
 */
package vpn.master.free.unblock.proxy.vpnmaster.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import vpn.master.free.unblock.proxy.vpnmaster.R;
import vpn.master.free.unblock.proxy.vpnmaster.RabbitVPNAppGlobal;
import vpn.master.free.unblock.proxy.vpnmaster.ads.CommonInterstitial;
import vpn.master.free.unblock.proxy.vpnmaster.model.RabbitVPNBean;
import vpn.master.free.unblock.proxy.vpnmaster.ui.RabbitVPNListActivity;
import vpn.master.free.unblock.proxy.vpnmaster.utils.RabbitVPNCountryIcoUtil;
import vpn.master.free.unblock.proxy.vpnmaster.utils.RabbitVPNSPUtil;

public class RabbitVPNListAdapter extends BaseQuickAdapter<RabbitVPNBean.VpnDetail, BaseViewHolder> {

    /**
     * Scratch value that is reassigned on every bind and every tap; the lasting selection is the
     * one kept in preferences.
     */
    private String rabbitvpn_userServerID;
    /**
     * Status image of the row marked most recently, so a later tap can switch it back to the
     * unselected icon.
     */
    private ImageView rabbitvpn_selImageView;
    Activity activity;

    public RabbitVPNListAdapter(Activity activity, Context context, int layoutResId, @Nullable List<RabbitVPNBean.VpnDetail> data) {
        super(layoutResId, data);
        this.activity = activity;
        this.context = context;
        initAd();
        loadAd();


    }

    private void initAd() {
        // Passing false means closing these ads does not report back to RabbitVPNLuckyActivity.
        CommonInterstitial.fbInterstitial(activity,false);
    }

    private void loadAd() {

    }

    private void showAd() {
        CommonInterstitial.showInterstitialAds();
    }

    Context context;
    @Override
    protected void convert(final BaseViewHolder holder, final RabbitVPNBean.VpnDetail item) {

        // 获取已经链接上的 id
        rabbitvpn_userServerID = (String) RabbitVPNSPUtil.getPreferences().get(mContext, RabbitVPNAppGlobal.rabbitvpn_SP_DEFAULT_SERVERID, item.getServer_id());

        // Each row starts with the unselected icon, because a recycled view may still carry the
        // check mark from another server.
        holder.setImageResource(R.id.rabbitvpn_item_image_status, R.mipmap.rabbitvpn_connect_no);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rabbitvpn_userServerID = item.getServer_id();
                // A server without an id leaves the saved choice unchanged, though the row is
                // still marked and reported.
                if (rabbitvpn_userServerID != null) {
                    RabbitVPNSPUtil.getPreferences().put(mContext, RabbitVPNAppGlobal.rabbitvpn_SP_DEFAULT_SERVERID, rabbitvpn_userServerID);
                }

                RabbitVPNListActivity.setResult(mContext, item);
                // The old row loses its mark before this one gets it.
                if (rabbitvpn_selImageView != null) {
                    rabbitvpn_selImageView.setImageResource(R.mipmap.rabbitvpn_connect_no);
                }
                holder.setImageResource(R.id.rabbitvpn_item_image_status, R.drawable.rabbitvpn_ic_select);
                rabbitvpn_selImageView = holder.getView(R.id.rabbitvpn_item_image_status);

            }
        });


        // Example: if preferences hold "3" and this item's id is "3", the row gets the check mark
        // and becomes the remembered view. The read uses this item's own id as its default, so
        // when nothing is saved yet the row being bound matches and its id is saved.
        if (item.getServer_id() != null && rabbitvpn_userServerID.equals(item.getServer_id())) {
            holder.setImageResource(R.id.rabbitvpn_item_image_status, R.drawable.rabbitvpn_ic_select);
            rabbitvpn_selImageView = holder.getView(R.id.rabbitvpn_item_image_status);

            RabbitVPNSPUtil.getPreferences().put(mContext, RabbitVPNAppGlobal.rabbitvpn_SP_DEFAULT_SERVERID, rabbitvpn_userServerID);
        }
        if (item.getAddress_name() != null) {
            holder.setText(R.id.rabbitvpn_item_text_address, item.getAddress_name());
        }

        if (item.getCountry() != null) {

            holder.setImageResource(R.id.rabbitvpn_item_image_country, RabbitVPNCountryIcoUtil.getRes(item.getCountry()));
        }

        // The ping value is put into the text_msecond format string.
        holder.setText(R.id.rabbitvpn_item_text_ping, String.format(mContext.getString(R.string.text_msecond), item.getPing()));
    }
}
