/*
 * Shows a three-column grid of apps read from the Firebase Realtime Database node "myapp", with a
 * loading indicator until the first snapshot arrives and a native ad in native_fb_container.
 * initViews registers a value listener; each change rebuilds the shared list and hands it to
 * MoreAppAdapter. onDestroy removes that listener. The back arrow and the back key both close the
 * screen.
 */
package vpn.master.free.unblock.proxy.vpnmaster.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import vpn.master.free.unblock.proxy.vpnmaster.R;
import vpn.master.free.unblock.proxy.vpnmaster.adapter.MoreAppAdapter;
import vpn.master.free.unblock.proxy.vpnmaster.ads.CommonNativeAds;
import vpn.master.free.unblock.proxy.vpnmaster.base.RabbitVPNBaseActivity;
import vpn.master.free.unblock.proxy.vpnmaster.model.MoreAppModel;

public class MoreAppActivity extends RabbitVPNBaseActivity implements View.OnClickListener {

    ImageView imageviewback;
    RecyclerView recyclerView;
    MoreAppAdapter moreAppAdapter;
    AVLoadingIndicatorView avLoadingIndicatorView;
    private DatabaseReference myappReference;
    private FirebaseDatabase firebaseDatabase;
    /**
     * The same instance is cleared and refilled on every onDataChange and passed to the adapter
     * each time, so the adapter always receives this one list.
     */
    private ArrayList<MoreAppModel> moreAppModelArrayList = new ArrayList<>();
    private LinearLayout native_fb_container;
    private ValueEventListener myappListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_more_apps;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        imageviewback = findViewById(R.id.iv_back);
        FirebaseApp.initializeApp(this);
        firebaseDatabase = FirebaseDatabase.getInstance();
        myappReference = firebaseDatabase.getReference("myapp");

        avLoadingIndicatorView = findViewById(R.id.avloadingindicatorview);
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        native_fb_container = findViewById(R.id.native_fb_container);
        recyclerView = findViewById(R.id.recycler_view_more_apps);

        // Three columns per row. setHasFixedSize tells RecyclerView that changes to the items do
        // not change the RecyclerView's own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        moreAppAdapter = new MoreAppAdapter(this);

        moreAppModelArrayList.clear();
        myappListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each child under "myapp" becomes one MoreAppModel, replacing the last snapshot's.
                // The loader is hidden once a snapshot arrives, even if it has no children.
                moreAppModelArrayList.clear();
                for (DataSnapshot singleSnapshot : dataSnapshot.getChildren()) {

                    MoreAppModel moreAppModel = singleSnapshot.getValue(MoreAppModel.class);
                    // Children are appended in the order the snapshot yields them, so the grid
                    // follows the database order.
                    moreAppModelArrayList.add(moreAppModel);

                }
                avLoadingIndicatorView.setVisibility(View.GONE);
                moreAppAdapter.setList(moreAppModelArrayList);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        // The listener stays attached until onDestroy, so later edits under "myapp" refresh the
        // grid while the screen is open.
        myappReference.addValueEventListener(myappListener);

        recyclerView.setAdapter(moreAppAdapter);
    }

    @Override
    protected void initListeners() {
        imageviewback.setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initData() {
        CommonNativeAds.facebookNativeAds(MoreAppActivity.this, native_fb_container);
    }

    @Override
    public void onDestroy() {
        // Removes the exact listener instance registered in initViews. Without this, the callback
        // would keep updating this activity's views and list after it is destroyed.
        myappReference.removeEventListener(myappListener);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
