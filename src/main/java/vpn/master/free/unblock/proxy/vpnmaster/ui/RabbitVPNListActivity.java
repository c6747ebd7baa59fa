/*
 * Lists VPN servers fetched from the server-address API and returns the user's pick to the calling
 * activity. loadData subscribes a ServerAddressSubscriber. Its onNext fills RabbitVPNListAdapter
 * and adds an item decoration built from the item count, and its onError hands the activity to
 * RabbitVPNNetUtils.isNetworkWrong. The static setResult puts the chosen country, address name and
 * ssurl into a result intent, finishes that activity and shows an interstitial. A native banner
 * fills linear_bannerad_layout, and onDestroy clears the shared interstitial listeners.
 */
package vpn.master.free.unblock.proxy.vpnmaster.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vpn.master.free.unblock.proxy.vpnmaster.R;
import vpn.master.free.unblock.proxy.vpnmaster.RabbitVPNCustomDrawable;
import vpn.master.free.unblock.proxy.vpnmaster.adapter.RabbitVPNListAdapter;
import vpn.master.free.unblock.proxy.vpnmaster.ads.CommonBannerAd;
import vpn.master.free.unblock.proxy.vpnmaster.ads.CommonInterstitial;
import vpn.master.free.unblock.proxy.vpnmaster.base.RabbitVPNBaseActivity;
import vpn.master.free.unblock.proxy.vpnmaster.base.RabbitVPNMyDecoration;
import vpn.master.free.unblock.proxy.vpnmaster.http.RabbitVPNBaseAppResponse;
import vpn.master.free.unblock.proxy.vpnmaster.http.api.RabbitVPNSSHttpUtil;
import vpn.master.free.unblock.proxy.vpnmaster.http.api.RabbitVPNUnifySubscriber;
import vpn.master.free.unblock.proxy.vpnmaster.model.RabbitVPNBean;
import vpn.master.free.unblock.proxy.vpnmaster.utils.RabbitVPNNetUtils;

public class RabbitVPNListActivity extends RabbitVPNBaseActivity {

    private RecyclerView rabbitvpn_recyclerView;
    private LinearLayout rabbitvpn_container;
    private RabbitVPNListAdapter rabbitvpn_adapter;
    private RabbitVPNMyDecoration rabbitvpn_decoration;
    private TextView rabbitvpn_appname1;
    ImageView rabbitvpn_box;
    LinearLayout linear_bannerad_layout;

    @Override
    protected int getLayoutId() {
        return R.layout.rabbitvpn_country_list_lay;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        rabbitvpn_recyclerView = findViewById(R.id.rabbitvpn_list_vpn);
        rabbitvpn_appname1 = findViewById(R.id.rabbitvpn_appname1);
        rabbitvpn_box = findViewById(R.id.rabbitvpn_box);
        rabbitvpn_box.setImageDrawable(new RabbitVPNCustomDrawable(Color.parseColor("#B5C9E2"), Color.parseColor("#BBCEE7"), 0, 50));
        rabbitvpn_recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with null data and is filled only when setNewData runs in
        // ServerAddressSubscriber.onNext.
        rabbitvpn_adapter = new RabbitVPNListAdapter(RabbitVPNListActivity.this, getApplicationContext(), R.layout.rabbitvpn_item_svpnlist, null);
        rabbitvpn_recyclerView.setAdapter(rabbitvpn_adapter);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.switch_region_title);
        linear_bannerad_layout = findViewById(R.id.linear_bannerad_layout);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void loadData() {

        RabbitVPNSSHttpUtil.getServerAddress(this).subscribe(new ServerAddressSubscriber());

    }

    /**
     * context must be an Activity. The cast sets RESULT_OK with the pick on it and finishes it. An
     * exception at any step is caught and dropped, so the later steps are skipped; for example, a
     * non-Activity context sets no result and shows no ad.
     */
    public static void setResult(Context context, RabbitVPNBean.VpnDetail bean) {
        // The intent names this class but is never started; it only carries the three extras back
        // as the result.
        Intent intent = new Intent(context, RabbitVPNListActivity.class);
        intent.putExtra("country", bean.getCountry());
        intent.putExtra("address_name", bean.getAddress_name());
        intent.putExtra("ssurl", bean.getSsurl());

        try {
            ((Activity) context).setResult(Activity.RESULT_OK, intent);
            ((Activity) context).finish();
            // Calling finish does not end the current method, so the interstitial call still runs
            // after finish is requested.
            CommonInterstitial.showInterstitialAds();
        } catch (Exception e) {

        }

    }

    @Override
    protected void initData() {
        CommonBannerAd.fbNativeBannerAd(this, linear_bannerad_layout);
    }

    @Override
    protected void onDestroy() {
        // Unlike LuckyCupenActivity, the ads are released after super.onDestroy. The fields are
        // static in CommonInterstitial, so this also affects other screens using them.
        super.onDestroy();
        if (CommonInterstitial.rabbitvpn_interstitialAd != null) {
            CommonInterstitial.rabbitvpn_interstitialAd.setAdListener(null);
            CommonInterstitial.rabbitvpn_interstitialAd.destroy();
        }
        if (CommonInterstitial.rabbitvpn_AdGoogleInterstitial != null) {
            CommonInterstitial.rabbitvpn_AdGoogleInterstitial.setAdListener(null);
        }

    }

    class ServerAddressSubscriber extends RabbitVPNUnifySubscriber<RabbitVPNBaseAppResponse<RabbitVPNBean>> {
        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // On error no data reaches the adapter, so the list keeps whatever it last held, or
            // stays empty.
            RabbitVPNNetUtils.isNetworkWrong(RabbitVPNListActivity.this);
        }

        @Override
        public void onNext(RabbitVPNBaseAppResponse<RabbitVPNBean> response) {
            RabbitVPNBean vpnBean = response.data;
            List<RabbitVPNBean.VpnDetail> vpnList = vpnBean.getList();
            rabbitvpn_adapter.setNewData(vpnList);
            // The decoration is added only once, on the first successful response, with the item
            // count from that moment. Later responses replace the data but keep that first
            // decoration and its count.
            if (rabbitvpn_decoration == null) {
                rabbitvpn_decoration = new RabbitVPNMyDecoration(RabbitVPNListActivity.this, rabbitvpn_adapter.getItemCount());
                rabbitvpn_recyclerView.addItemDecoration(rabbitvpn_decoration);
            }
        }

        @Override
        public void onCompleted() {

        }
    }
}
