/*
 * A view covered by an opaque grey bitmap, rebuilt whenever its size changes. Each touch gesture
 * builds one path from the down point through every move point. On each move the whole path is
 * stroked again into the bitmap with a clearing paint, then the view redraws and the listener gets
 * a fresh share from getScratchedPercent. While the cover bitmap does not exist yet, or once the
 * view is no longer visible, touches are refused.
 */
package vpn.master.free.unblock.proxy.vpnmaster.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import vpn.master.free.unblock.proxy.vpnmaster.utils.RabbitVPNSizeUtils;

/**
 * A grey cover that finger moves scratch away; after each move the listener gets the share
 * (0..1) scratched off, counted on a grid of sampled pixels.
 */
public class ScratchCard extends View {

    public interface OnScratchListener {
        void onScratch(ScratchCard scratchCard, float visiblePercent);
    }

    /**
     * A 40 × 40 grid gives 1600 sample points.
     */
    private static final int SAMPLES = 40;
    private final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private OnScratchListener mListener;

    public ScratchCard(Context context) {
        this(context, null);
    }

    public ScratchCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        // CLEAR makes every stroked pixel fully transparent in the cover bitmap, which is what the
        // sampling counts.
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mClearPaint.setStyle(Paint.Style.STROKE);
        mClearPaint.setStrokeCap(Paint.Cap.ROUND);
        mClearPaint.setStrokeJoin(Paint.Join.ROUND);
        mClearPaint.setStrokeWidth(RabbitVPNSizeUtils.dp2px(context, 30));
    }

    public void setOnScratchListener(OnScratchListener listener) {
        mListener = listener;
    }

    /**
     * A new size gives a new, fully grey cover, so anything scratched before is lost. A zero size
     * keeps the old bitmap.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
            mCanvas.drawColor(Color.parseColor("#C0C0C0"));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // once hidden (e.g. by the listener) the rest of the gesture is ignored
        if (mCanvas == null || getVisibility() != VISIBLE) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts its own path, so a new finger-down never connects to the
                // last gesture's end point.
                mPath.reset();
                mPath.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                mPath.lineTo(x, y);
                // The whole path since the down is redrawn on every move. Clearing an already
                // transparent pixel changes nothing, so the share never falls.
                mCanvas.drawPath(mPath, mClearPaint);
                invalidate();
                if (mListener != null) {
                    // Called on every move, from inside the touch handling; a listener that hides
                    // the view stops the rest of the gesture through the check at the top.
                    mListener.onScratch(this, getScratchedPercent());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPath.reset();
                break;
        }
        // Returning true for a down keeps the following moves of the same gesture coming to this
        // view.
        return true;
    }

    /**
     * Samples the centre of each grid cell and counts the fully transparent ones.
     */
    private float getScratchedPercent() {
        int w = mBitmap.getWidth(), h = mBitmap.getHeight(), cleared = 0;
        for (int i = 0; i < SAMPLES; i++) {
            for (int j = 0; j < SAMPLES; j++) {
                // For w = 400, column i = 0 reads x = 1 × 400 / 80 = 5, and i = 39 reads x = 79 ×
                // 400 / 80 = 395, so the samples never reach the edge.
                int px = mBitmap.getPixel((2 * i + 1) * w / (2 * SAMPLES), (2 * j + 1) * h / (2 * SAMPLES));
                if (Color.alpha(px) == 0) {
                    cleared++;
                }
            }
        }
        // For example, 1200 cleared samples give 1200 / 1600 = 0.75.
        return cleared / (float) (SAMPLES * SAMPLES);
    }
}
