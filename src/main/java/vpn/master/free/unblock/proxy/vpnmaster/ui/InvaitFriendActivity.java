/*
 * Shows an invite screen with share buttons and a native ad. initViews finds the views and
 * registers this activity as click listener for the four share icons, initListeners adds the back
 * arrow, and initData loads a native ad into its container. initListeners needs initViews to have
 * run first, since it uses the back-arrow view found there. Each click builds a fresh plain-text
 * ACTION_SEND intent and either goes back or opens a chooser, narrowed to one app by package
 * prefix for the WhatsApp, Facebook and Instagram icons.
 */
package vpn.master.free.unblock.proxy.vpnmaster.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.List;

import vpn.master.free.unblock.proxy.vpnmaster.R;
import vpn.master.free.unblock.proxy.vpnmaster.ads.CommonNativeAds;
import vpn.master.free.unblock.proxy.vpnmaster.base.RabbitVPNBaseActivity;

public class InvaitFriendActivity extends RabbitVPNBaseActivity implements View.OnClickListener {
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    /**
     * Holds the share intent from the most recent click.
     */
    private Intent intent;
    private ImageView tv_whats_app;
    private ImageView iv_facebook;
    private ImageView iv_instagram;
    private ImageView iv_more;
    ImageView  imageviewback;
    private Toolbar toolbar;
    private LinearLayout native_fb_container;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

       super.onCreate(savedInstanceState);

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initData() {
        CommonNativeAds.facebookNativeAds(InvaitFriendActivity.this, native_fb_container);
    }

    @Override
    protected void initListeners() {
        // The back arrow gets its listener here while the share icons get theirs in initViews;
        // both go to onClick.
        imageviewback.setOnClickListener(this);

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        imageviewback = findViewById(R.id.iv_back);
        native_fb_container = findViewById(R.id.native_fb_container);
       tv1 = findViewById(R.id.tv1);
        tv1.setText(Html.fromHtml("<b>1.</b> Successfully invite one friend install then you will receive 100 hours."));
        tv_whats_app = findViewById(R.id.tv_whats_app);
        iv_facebook = findViewById(R.id.iv_facebook);
        iv_instagram = findViewById(R.id.iv_instagram);
        iv_more = findViewById(R.id.iv_more);

        tv_whats_app.setOnClickListener(this);
        iv_facebook.setOnClickListener(this);
        iv_instagram.setOnClickListener(this);
        iv_more.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invaite_frined;

    }

    @Override
    protected int getMenuId() {
        return 0;
    }
    /**
     * Points the intent at the first resolving activity whose lowercased package name starts with
     * packagePrefix. If nothing resolves or matches, the intent is left untouched and the chooser
     * lists every handler. Because the name is lowercased, packagePrefix must be lower case to
     * match.
     */
    public static void filterByPackageName(Context context, Intent it,String packagePrefix) {
        List<ResolveInfo> resInfo;
        PackageManager pm = context.getPackageManager();
        resInfo = pm.queryIntentActivities(it, 0);
        ResolveInfo info;
        if (resInfo != null && !resInfo.isEmpty()) {
            for (int i = 0; i < resInfo.size(); i++) {
                info = resInfo.get(i);
                String packageNameStr = info.activityInfo.packageName;
                // The first match in queryIntentActivities order wins; the remaining matches are
                // not checked.
                if (packageNameStr.toLowerCase().startsWith(packagePrefix)) {
                    it.setPackage(info.activityInfo.packageName);
                    return;
                }
            }
        } else {
            return ;
        }

    }
    @Override
    public void onClick(View view) {
        // Rebuilt on every click, so a package set by one share button does not carry over to the
        // next button.
        intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Video Status");
        intent.putExtra(Intent.EXTRA_TEXT, "Full screen video status");
        switch (view.getId()){
            case R.id.iv_back:{
                onBackPressed();
                finish();
                break;
            }
            case R.id.tv_whats_app:{
                // The prefix is lowercase, as the filter needs; if WhatsApp does not resolve, the
                // chooser lists every text handler.
                filterByPackageName(InvaitFriendActivity.this, intent,"com.whatsapp");
                startActivity(Intent.createChooser(intent, "Share images..."));
                break;
            }

            case R.id.iv_facebook:{
                filterByPackageName(InvaitFriendActivity.this, intent,"com.facebook.katana");
                startActivity(Intent.createChooser(intent, "Share images..."));
                break;
            }
            case R.id.iv_instagram:{
                filterByPackageName(InvaitFriendActivity.this, intent,"com.instagram.android");
                startActivity(Intent.createChooser(intent, "Share images..."));
                break;
            }
            // No package filter, so the chooser offers every app that accepts plain-text
            // ACTION_SEND.
            case R.id.iv_more:{
                startActivity(Intent.createChooser(intent, "Share images..."));
                break;
            }
        }

    }
}
