/*
 * start sets the running flag and invalidates. Each onDraw then paints two 100° arcs facing each
 * other, turns them 10° and posts the next frame 16 ms later, so the animation keeps itself going.
 * stop clears the flag; the next onDraw returns before posting, which ends the loop and leaves the
 * view blank.
 */
package vpn.master.free.unblock.proxy.vpnmaster.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import vpn.master.free.unblock.proxy.vpnmaster.R;
import vpn.master.free.unblock.proxy.vpnmaster.utils.RabbitVPNSizeUtils;

/**
 * A spinning arc, drawn while start()ed until stop().
 */
public class RabbitVPNRotateLoading extends View {
    private final Paint rabbitvpn_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rabbitvpn_oval = new RectF();
    private boolean rabbitvpn_isStart;
    private int rabbitvpn_angle;

    public RabbitVPNRotateLoading(Context context) {
        this(context, null);
    }

    public RabbitVPNRotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        rabbitvpn_paint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        rabbitvpn_paint.setStyle(Paint.Style.STROKE);
        rabbitvpn_paint.setStrokeCap(Paint.Cap.ROUND);
        // The 4 dp width also sets the inset used in onDraw.
        rabbitvpn_paint.setStrokeWidth(RabbitVPNSizeUtils.dp2px(context, 4));
    }

    public void start() {
        rabbitvpn_isStart = true;
        invalidate();
    }

    public void stop() {
        rabbitvpn_isStart = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!rabbitvpn_isStart) {
            return;
        }
        // Insetting the oval by the stroke width keeps the stroke and its round caps inside the
        // view's bounds.
        float inset = rabbitvpn_paint.getStrokeWidth();
        rabbitvpn_oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(rabbitvpn_oval, rabbitvpn_angle, 100, false, rabbitvpn_paint);
        canvas.drawArc(rabbitvpn_oval, rabbitvpn_angle + 180, 100, false, rabbitvpn_paint);
        // The modulo keeps the angle between 0 and 350. A full turn takes 36 frames, about 36 × 16
        // = 576 ms.
        rabbitvpn_angle = (rabbitvpn_angle + 10) % 360;
        // Asks for the next frame; only the early return above breaks this cycle.
        postInvalidateDelayed(16);
    }
}
