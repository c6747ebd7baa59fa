/*
 * Drawable that paints a rounded gradient border ring. Each time the bounds change, onBoundsChange
 * rebuilds a path of two rounded rectangles, and draw fills that path with a vertical gradient
 * between the two colors. setAlpha and setColorFilter change the shared paint, so they affect
 * later draws.
 */
package vpn.master.free.unblock.proxy.vpnmaster;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class RabbitVPNCustomDrawable extends Drawable {
    Paint rabbitvpn_mPaint;
    RectF rabbitvpn_mRect;
    Path rabbitvpn_mPath;
    int rabbitvpn_mBorderWidth;
    int rabbitvpn_startColor;
    int rabbitvpn_endColor;
    int rabbitvpn_mBorderRadius;

    public RabbitVPNCustomDrawable(int start, int end, int borderWidth, int borderRadius) {
        rabbitvpn_mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rabbitvpn_mPaint.setStyle(Paint.Style.FILL);

        rabbitvpn_mPath = new Path();
        rabbitvpn_mPath.setFillType(Path.FillType.EVEN_ODD);

        rabbitvpn_mRect = new RectF();

        rabbitvpn_startColor = start;
        rabbitvpn_endColor = end;
        rabbitvpn_mBorderWidth = borderWidth;
        rabbitvpn_mBorderRadius = borderRadius;
    }
    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        rabbitvpn_mPath.reset();

        // Two nested rounded rects; the even-odd fill paints only the band between them.
        rabbitvpn_mRect.set(bounds.left + rabbitvpn_mBorderWidth, bounds.top + rabbitvpn_mBorderWidth,
                bounds.right - rabbitvpn_mBorderWidth, bounds.bottom - rabbitvpn_mBorderWidth);
        // The inner edge is inset by borderWidth and the outer edge by a fixed 2 px. For bounds
        // 100 px wide and borderWidth 10, the band spans 2 to 10 on the left and 90 to 98 on the
        // right, 8 px thick. With borderWidth 2 both rects coincide and nothing is painted.
        rabbitvpn_mPath.addRoundRect(rabbitvpn_mRect, rabbitvpn_mBorderRadius, rabbitvpn_mBorderRadius, Path.Direction.CW);

        rabbitvpn_mRect.set(bounds.left + 2, bounds.top + 2,
                bounds.right - 2, bounds.bottom - 2);

        rabbitvpn_mPath.addRoundRect(rabbitvpn_mRect, rabbitvpn_mBorderRadius, rabbitvpn_mBorderRadius, Path.Direction.CW);

    }


    @Override
    public void draw(Canvas canvas) {
        // The gradient spans y 0 to 100 in canvas coordinates, not the bounds, and MIRROR makes it
        // repeat back and forth. At y 0 it is the start color, at 100 the end color, and at 200
        // the start color again.
        rabbitvpn_mPaint.setShader(new LinearGradient(0, 0, 0, 100, rabbitvpn_startColor, rabbitvpn_endColor, Shader.TileMode.MIRROR));
        canvas.drawPath(rabbitvpn_mPath, rabbitvpn_mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        rabbitvpn_mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        rabbitvpn_mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
