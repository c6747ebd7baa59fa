/*
 * Grey row dividers for a RecyclerView. getItemOffsets reserves the gap below a row and onDraw
 * paints into that same gap. Both use one hasDivider test on the adapter position, so space and
 * paint always agree.
 */
package vpn.master.free.unblock.proxy.vpnmaster.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A thin divider under each row but the last of rabbitvpn_itemCount rows.
 */
public class RabbitVPNMyDecoration extends RecyclerView.ItemDecoration {
    private final int rabbitvpn_itemCount;
    private final int rabbitvpn_height;
    private final Paint rabbitvpn_paint = new Paint();

    public RabbitVPNMyDecoration(Context context, int itemCount) {
        rabbitvpn_itemCount = itemCount;
        // Height is the display density rounded, with a minimum of 1 px. Density 2.75 gives 3 px,
        // and 0.4 would round to 0 and is raised to 1.
        rabbitvpn_height = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        rabbitvpn_paint.setColor(Color.parseColor("#DDDDDD"));
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION covers views that are being removed. With itemCount 5, positions 0 to 3 get
        // a divider and 4 does not. An itemCount of 0 or 1 gives no dividers.
        return position != RecyclerView.NO_POSITION && position < rabbitvpn_itemCount - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, hasDivider(view, parent) ? rabbitvpn_height : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        // Dividers span the width inside the horizontal padding and sit directly under each
        // child's bottom edge, in the gap reserved by getItemOffsets.
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(child, parent)) {
                c.drawRect(left, child.getBottom(), right, child.getBottom() + rabbitvpn_height, rabbitvpn_paint);
            }
        }
    }
}
