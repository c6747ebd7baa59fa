/*
 * Feeds a RecyclerView with a list of other apps: setList swaps in a list and refreshes the view,
 * each row shows an icon loaded by Glide next to the app name, and tapping a row fires an
 * ACTION_VIEW intent on that item's link. The list starts out null, so the adapter shows zero rows
 * until setList is called, and every bind reads straight from whichever list was set last.
 */
package vpn.master.free.unblock.proxy.vpnmaster.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import vpn.master.free.unblock.proxy.vpnmaster.R;
import vpn.master.free.unblock.proxy.vpnmaster.model.MoreAppModel;

public class MoreAppAdapter extends RecyclerView.Adapter<MoreAppAdapter.ItemListHolder> {
    private ArrayList<MoreAppModel> moreAppModelArrayList;
    private Context context;
    private LayoutInflater  layoutInflater;

    /**
     * Keeps the context both for Glide loads and for starting the link intent, and builds the
     * inflater from it once so row creation does not repeat that lookup.
     */
    public MoreAppAdapter(Context baseContext) {
        context = baseContext;
        layoutInflater = LayoutInflater.from(baseContext);
    }

    public void setList(ArrayList<MoreAppModel> moreAppModelArrayList) {
        this.moreAppModelArrayList = moreAppModelArrayList;
        // notifyDataSetChanged redraws every row because nothing finer is known about the change;
        // without it the view keeps showing the previous list.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemListHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ItemListHolder(layoutInflater.inflate(R.layout.list_more_apps, viewGroup, false));


    }

    @Override
    public void onBindViewHolder(@NonNull ItemListHolder holder, int position) {

        final MoreAppModel myMoreAppModel = moreAppModelArrayList.get(position);
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.ic_launcher_round)
                .error(R.mipmap.ic_launcher_round);

        // The launcher icon shows until the image arrives, and the same icon stays if the load
        // fails.
        Glide.with(context).load(myMoreAppModel.getImg_url()).apply(options).into(holder.ivMoreAppIcon);
        holder.tvMoreAppName.setText(myMoreAppModel.getApp_name());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link string is turned into a URI, and the system chooses which app opens it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(myMoreAppModel.getApp_link()));
                context.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        // Reports zero while no list has been set, so onBindViewHolder is never reached with a
        // null list.
        return moreAppModelArrayList == null ? 0 : moreAppModelArrayList.size();
    }

    public class ItemListHolder extends RecyclerView.ViewHolder {
        private ImageView ivMoreAppIcon;
        private TextView  tvMoreAppName;

        public ItemListHolder(@NonNull View itemView) {
            super(itemView);
            ivMoreAppIcon = itemView.findViewById(R.id.iv_more_app_icon);
            tvMoreAppName = itemView.findViewById(R.id.tv_app_name);
            // Marks the name view selected; a TextView set to marquee ellipsizing only scrolls
            // while it is selected.
            tvMoreAppName.setSelected(true);

        }
    }
}
