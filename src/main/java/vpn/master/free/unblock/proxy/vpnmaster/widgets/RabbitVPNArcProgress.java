/*
 * Draws a ring track, a clockwise arc from the top whose sweep is rabbitvpn_angle, a dot on the
 * arc's end, a centered tips line and an optional bottom line. Animation lives in onDraw: each
 * frame moves the angle as rabbitvpn_isRun says and calls invalidate() again, until the state
 * returns to 0. start() spins the arc, the stop_success methods fill it to 360 and stop_error()
 * empties it. A completed fill may notify the single static listener shared by all instances.
 * Colors, sizes and texts come from XML attributes and are kept across recreation in a Bundle.
 */
package vpn.master.free.unblock.proxy.vpnmaster.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import vpn.master.free.unblock.proxy.vpnmaster.R;
import vpn.master.free.unblock.proxy.vpnmaster.utils.RabbitVPNSizeUtils;

public class RabbitVPNArcProgress extends View {
    private static final String INSTANCE_ARC_ANGLE = "arc_angle";
    private static final String INSTANCE_BLOCK_PICTURE = "block_picture";
    private static final String INSTANCE_BOTTOM_TEXT = "bottom_text";
    private static final String INSTANCE_BOTTOM_TEXT_SIZE = "bottom_text_size";
    private static final String INSTANCE_FINISHED_STROKE_COLOR = "finished_stroke_color";
    private static final String INSTANCE_MAX = "max";
    private static final String INSTANCE_PROGRESS = "rabbitvpn_progress";
    private static final String INSTANCE_STATE = "saved_instance";
    private static final String INSTANCE_STROKE_WIDTH = "stroke_width";
    private static final String INSTANCE_SUFFIX = "suffix";
    private static final String INSTANCE_SUFFIX_TEXT_PADDING = "suffix_text_padding";
    private static final String INSTANCE_SUFFIX_TEXT_SIZE = "suffix_text_size";
    private static final String INSTANCE_TEXT_COLOR = "text_color";
    private static final String INSTANCE_TEXT_SIZE = "text_size";
    private static final String INSTANCE_TIPS_TEXT = "tips_text";
    private static final String INSTANCE_TIPS_TEXT_SIZE = "tips_text_size";
    private static final String INSTANCE_UNFINISHED_STROKE_COLOR = "unfinished_stroke_color";
    /**
     * Static, so one value is shared by every instance, and each constructor resets it to false.
     */
    public static boolean rabbitvpn_isTimeChange = false;
    /**
     * Static as well: setListener() replaces the callback for all instances, and onDraw reads it
     * when a fill completes.
     */
    private static onStatusListener rabbitvpn_mListener;
    private final int rabbitvpn_default_finished_color = Color.rgb(72, 106, 176);
    private final int rabbitvpn_default_unfinished_color = Color.GRAY;
    private final int rabbitvpn_default_text_color = Color.parseColor("#fafafa");
    private final int rabbitvpn_default_max = 100;
    /**
     * Field initializers run after the View superclass constructor returns, so getContext()
     * already holds the context here; 100dp becomes the suggested minimum width and height.
     */
    private final int rabbitvpn_min_size = RabbitVPNSizeUtils.dp2px(this.getContext(), 100);
    private final float rabbitvpn_default_arc_angle = 360 * 1.0f;
    private final float rabbitvpn_default_suffix_text_size = RabbitVPNSizeUtils.sp2px(this.getContext(), 15);
    private final float rabbitvpn_default_suffix_padding = RabbitVPNSizeUtils.dp2px(this.getContext(), 4);
    private final String rabbitvpn_default_suffix_text = "";
    private final float rabbitvpn_default_bottom_text_size = RabbitVPNSizeUtils.sp2px(this.getContext(), 10);
    private final float rabbitvpn_default_stroke_width = RabbitVPNSizeUtils.dp2px(this.getContext(), 4);
    private final float rabbitvpn_default_tips_text_size = RabbitVPNSizeUtils.dp2px(this.getContext(), 4);
    protected Paint rabbitvpn_textPaint;
    // 1 = spinning, 2 = running up to the full circle, -1 = running back to empty, 0 = idle
    private int rabbitvpn_isRun = 0;
    private String rabbitvpn_suffixText;
    private String rabbitvpn_tipsText;
    private float rabbitvpn_default_text_size = RabbitVPNSizeUtils.sp2px(this.getContext(), 40);
    private float rabbitvpn_suffixTextSize;
    private float rabbitvpn_suffixTextPadding;
    private float rabbitvpn_tipsTextSize;
    private String rabbitvpn_bottomText;
    private int rabbitvpn_finishedStrokeColor;
    private int rabbitvpn_unfinishedStrokeColor;
    private float rabbitvpn_arcAngle;
    private float rabbitvpn_arcBottomHeight;
    private float rabbitvpn_bottomTextSize;
    private float rabbitvpn_textSize;
    private int rabbitvpn_textColor;
    private int max;
    private Bitmap rabbitvpn_blockPicture;
    private float rabbitvpn_strokeWidth;
    private Paint rabbitvpn_paint;
    /**
     * Filled in onMeasure and shared by the track and progress arcs, so both are drawn on the same
     * oval.
     */
    private RectF rabbitvpn_rectF = new RectF();
    private int rabbitvpn_progress = 0;
    /**
     * Sweep in degrees, measured clockwise from twelve o'clock; onDraw keeps it within 0 to 360,
     * wrapping during a spin and clamping during a fill or rewind.
     */
    private float rabbitvpn_angle = 0f;
    /**
     * When false, the next completed fill skips onSuccess(); it is set back to true once the fill
     * reaches 360.
     */
    private boolean rabbitvpn_isConnecting = true;

    public RabbitVPNArcProgress(Context context) {
        this(context, null);
    }

    public RabbitVPNArcProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RabbitVPNArcProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        rabbitvpn_isTimeChange = false;
        rabbitvpn_suffixText = "";
        rabbitvpn_tipsText = "";
        // Attributes are read from the layout and theme, then the array is recycled, so every read
        // has to happen inside initByAttributes before recycle() is called.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.RabbitVPNArcProgress, defStyle, 0);
        this.initByAttributes(attributes);
        attributes.recycle();
        // Painters come last because they take the stroke width and text size just read.
        initPainters();
    }

    public static void setListener(onStatusListener listener) {
        rabbitvpn_mListener = listener;
    }

    protected void initByAttributes(TypedArray attributes) {
        rabbitvpn_finishedStrokeColor = attributes.getColor(R.styleable.RabbitVPNArcProgress_arc_finished_color, rabbitvpn_default_finished_color);
        rabbitvpn_unfinishedStrokeColor = attributes.getColor(R.styleable.RabbitVPNArcProgress_arc_unfinished_color, rabbitvpn_default_unfinished_color);
        rabbitvpn_textColor = attributes.getColor(R.styleable.RabbitVPNArcProgress_arc_text_color, rabbitvpn_default_text_color);
        rabbitvpn_textSize = attributes.getDimension(R.styleable.RabbitVPNArcProgress_arc_text_size, rabbitvpn_default_text_size);
        rabbitvpn_arcAngle = attributes.getFloat(R.styleable.RabbitVPNArcProgress_arc_angle, rabbitvpn_default_arc_angle);
        // setMax runs before setProgress so the modulo in setProgress divides by the attribute
        // max, 100 by default, rather than the field's initial 0.
        setMax(attributes.getInt(R.styleable.RabbitVPNArcProgress_arc_max, rabbitvpn_default_max));
        setProgress(attributes.getInt(R.styleable.RabbitVPNArcProgress_arc_progress, 0));
        rabbitvpn_strokeWidth = attributes.getDimension(R.styleable.RabbitVPNArcProgress_arc_stroke_width, rabbitvpn_default_stroke_width);
        rabbitvpn_suffixTextSize = attributes.getDimension(R.styleable.RabbitVPNArcProgress_arc_suffix_text_size, rabbitvpn_default_suffix_text_size);
        // A missing or empty suffix attribute falls back to the empty default, so the suffix is
        // never null after construction.
        rabbitvpn_suffixText = TextUtils.isEmpty(attributes.getString(R.styleable.RabbitVPNArcProgress_arc_suffix_text)) ? rabbitvpn_default_suffix_text : attributes.getString(R.styleable.RabbitVPNArcProgress_arc_suffix_text);
        rabbitvpn_suffixTextPadding = attributes.getDimension(R.styleable.RabbitVPNArcProgress_arc_suffix_text_padding, rabbitvpn_default_suffix_padding);
        rabbitvpn_bottomTextSize = attributes.getDimension(R.styleable.RabbitVPNArcProgress_arc_bottom_text_size, rabbitvpn_default_bottom_text_size);
        rabbitvpn_bottomText = attributes.getString(R.styleable.RabbitVPNArcProgress_arc_bottom_text);
        rabbitvpn_tipsTextSize = attributes.getDimension(R.styleable.RabbitVPNArcProgress_arc_tips_text_size, rabbitvpn_default_tips_text_size);
        rabbitvpn_tipsText = attributes.getString(R.styleable.RabbitVPNArcProgress_arc_tips_text);
        // Null or empty tips text becomes an empty string so onDraw always measures and draws a
        // non-null string.
        if (TextUtils.isEmpty(rabbitvpn_tipsText))
            rabbitvpn_tipsText = "";
        rabbitvpn_blockPicture = BitmapFactory.decodeResource(getResources(),
                attributes.getResourceId(R.styleable.RabbitVPNArcProgress_arc_block_picture, 0));
    }

    /**
     * Builds new Paint objects from the current field values; since invalidate() calls this, any
     * setter's change reaches the next frame's painters.
     */
    protected void initPainters() {
        rabbitvpn_textPaint = new TextPaint();
        rabbitvpn_textPaint.setColor(rabbitvpn_textColor);
        rabbitvpn_textPaint.setTextSize(rabbitvpn_textSize);
        rabbitvpn_textPaint.setAntiAlias(true);

        rabbitvpn_paint = new Paint();
        // Gray is only a starting color; onDraw sets the unfinished or finished color before each
        // arc.
        rabbitvpn_paint.setColor(Color.GRAY);
        rabbitvpn_paint.setAntiAlias(true);
        rabbitvpn_paint.setStrokeWidth(rabbitvpn_strokeWidth);
        rabbitvpn_paint.setStyle(Paint.Style.STROKE);
        // Round caps give the progress arc rounded ends, matching the dot drawn at its head.
        rabbitvpn_paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Every redraw request, from setters and from each animation frame alike, rebuilds the
     * painters before scheduling the draw, so a changed stroke width, text color or text size is
     * picked up.
     */
    @Override
    public void invalidate() {
        initPainters();
        super.invalidate();
    }

    public float getStrokeWidth() {
        return rabbitvpn_strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.rabbitvpn_strokeWidth = strokeWidth;
        this.invalidate();
    }

    public float getSuffixTextSize() {
        return rabbitvpn_suffixTextSize;
    }

    public void setSuffixTextSize(float suffixTextSize) {
        this.rabbitvpn_suffixTextSize = suffixTextSize;
        this.invalidate();
    }

    public String getBottomText() {
        return rabbitvpn_bottomText;
    }

    public void setBottomText(String bottomText) {
        this.rabbitvpn_bottomText = bottomText;
        this.invalidate();
    }

    public void setTipsText(String tipsText) {
        this.rabbitvpn_tipsText = tipsText;
        this.invalidate();
    }

    public String getTipsText() {
        return rabbitvpn_tipsText;
    }

    public int getProgress() {
        return rabbitvpn_progress;
    }

    /**
     * Values above max wrap around: with max 100, 250 becomes 50, while exactly 100 stays 100 and
     * negative values are kept as given.
     */
    public void setProgress(int progress) {
        this.rabbitvpn_progress = progress;
        if (rabbitvpn_progress > getMax()) {
            rabbitvpn_progress %= getMax();
        }
        this.invalidate();
    }

    public int getMax() {
        return max;
    }

    /**
     * Zero or negative values are ignored, leaving the previous max in place.
     */
    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            this.invalidate();
        }
    }

    public float getBottomTextSize() {
        return rabbitvpn_bottomTextSize;
    }

    public void setBottomTextSize(float bottomTextSize) {
        this.rabbitvpn_bottomTextSize = bottomTextSize;
        this.invalidate();
    }

    public float getTextSize() {
        return rabbitvpn_textSize;
    }

    public void setTextSize(float textSize) {
        this.rabbitvpn_textSize = textSize;
        this.invalidate();
    }

    public int getTextColor() {
        return rabbitvpn_textColor;
    }

    public void setTextColor(int textColor) {
        this.rabbitvpn_textColor = textColor;
        this.invalidate();
    }

    public int getFinishedStrokeColor() {
        return rabbitvpn_finishedStrokeColor;
    }

    public void setFinishedStrokeColor(int finishedStrokeColor) {
        this.rabbitvpn_finishedStrokeColor = finishedStrokeColor;
        this.invalidate();
    }

    public int getUnfinishedStrokeColor() {
        return rabbitvpn_unfinishedStrokeColor;
    }

    public void setUnfinishedStrokeColor(int unfinishedStrokeColor) {
        this.rabbitvpn_unfinishedStrokeColor = unfinishedStrokeColor;
        this.invalidate();
    }

    public float getArcAngle() {
        return rabbitvpn_arcAngle;
    }

    public void setArcAngle(float arcAngle) {
        this.rabbitvpn_arcAngle = arcAngle;
        this.invalidate();
    }

    public String getSuffixText() {
        return rabbitvpn_suffixText;
    }

    public void setSuffixText(String suffixText) {
        this.rabbitvpn_suffixText = suffixText;
        this.invalidate();
    }

    public float getSuffixTextPadding() {
        return rabbitvpn_suffixTextPadding;
    }

    public void setSuffixTextPadding(float suffixTextPadding) {
        this.rabbitvpn_suffixTextPadding = suffixTextPadding;
        this.invalidate();
    }

    public Bitmap getBlockPicture() {
        return rabbitvpn_blockPicture;
    }

    public float getTipsTextSize() {
        return rabbitvpn_tipsTextSize;
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        return rabbitvpn_min_size;
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        return rabbitvpn_min_size;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);


        // The oval is inset by half the stroke width on every side so the stroke stays inside the
        // view; width 200 and stroke 4 give 2 to 198.
        rabbitvpn_rectF.set(rabbitvpn_strokeWidth / 2.0f, rabbitvpn_strokeWidth / 2.0f,
                width - rabbitvpn_strokeWidth / 2.0f,
                MeasureSpec.getSize(heightMeasureSpec) - rabbitvpn_strokeWidth / 2.0f);


        float mRadius = (width - rabbitvpn_strokeWidth) / 2;
        // Height of the gap below an arc shorter than a full circle: with width 200 and stroke 4
        // the radius is 98, and a 270-degree arc leaves (98 + 2) × (1 − cos 45°) ≈ 29.3; the
        // default 360 degrees gives 0.
        rabbitvpn_arcBottomHeight = (float) ((mRadius + rabbitvpn_strokeWidth / 2) * (1 - Math.cos((360 - rabbitvpn_arcAngle) / 2 / 180 * Math.PI)));


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The tips line uses the vertical center as its baseline and is centered horizontally,
        // always in the default light text color at the tips size.
        float offset = this.getHeight() * 0.5f;
        rabbitvpn_textPaint.setTextSize(rabbitvpn_tipsTextSize);
        rabbitvpn_textPaint.setColor(rabbitvpn_default_text_color);
        float tipswidth = rabbitvpn_textPaint.measureText(rabbitvpn_tipsText);
        canvas.drawText(rabbitvpn_tipsText, (getWidth() - tipswidth) / 2.0f, offset, rabbitvpn_textPaint);

        if (!TextUtils.isEmpty(rabbitvpn_bottomText)) {
            rabbitvpn_textPaint.setColor(rabbitvpn_textColor);
            rabbitvpn_textPaint.setTextSize(rabbitvpn_bottomTextSize);
            // Alpha 80 of 255 dims the bottom text; the painters are rebuilt on each invalidate()
            // and the tips line sets a full color first, so the dimming applies only here.
            rabbitvpn_textPaint.setAlpha(80);
            float bottomTextWidth = rabbitvpn_textPaint.measureText(rabbitvpn_bottomText);

            // The baseline starts 8% of the height below the center and is moved down by −(descent
            // + ascent), which is positive for normal fonts, so roughly the glyphs' top lands at
            // that point; height 400 puts it at 232.
            canvas.drawText(rabbitvpn_bottomText, (getWidth() - bottomTextWidth) / 2.0f, offset + (this.getHeight() * 0.4f) / 5.0f - (rabbitvpn_textPaint.descent() + rabbitvpn_textPaint.ascent()), rabbitvpn_textPaint);
        }

        rabbitvpn_paint.setColor(rabbitvpn_unfinishedStrokeColor);
        // The full ring is drawn first in the unfinished color so the finished arc paints over it.
        canvas.drawArc(rabbitvpn_rectF, 0, 360, false, rabbitvpn_paint);

        // During a spin the angle grows past 360; here 361 becomes 1, so the sweep restarts from
        // the top.
        if (rabbitvpn_angle > 360) {
            rabbitvpn_angle -= 360;
        }
        rabbitvpn_paint.setColor(rabbitvpn_finishedStrokeColor);
        // Android measures 0 degrees at three o'clock and sweeps clockwise, so starting at −90
        // begins the arc at twelve o'clock.
        canvas.drawArc(rabbitvpn_rectF, -90, rabbitvpn_angle, false, rabbitvpn_paint);


        double mWidth = this.getWidth();
        double mHeight = this.getHeight();
        // The dot's center follows the arc's head: 90 minus the sweep turns the clockwise-from-top
        // angle into a standard math angle, and y is subtracted because screen y grows downward.
        // With a 200 by 200 view, stroke 4 and sweep 90, the angle is 0, giving left 198 and top
        // 100, the three o'clock point; separate half-width and half-height radii keep the dot on
        // the oval when the view is not square.
        double newTop = mHeight / 2 - (mHeight - rabbitvpn_paint.getStrokeWidth()) / 2 * Math.sin((90 - this.rabbitvpn_angle) / 180.0 * Math.PI);
        double newLeft = mWidth / 2 + (mWidth - rabbitvpn_paint.getStrokeWidth()) / 2 * Math.cos((90 - this.rabbitvpn_angle) / 180.0 * Math.PI);

        Paint paint = new Paint();
        paint.setAntiAlias(false);
        paint.setColor(rabbitvpn_finishedStrokeColor);
        // A radius of half the stroke width makes the dot as wide as the arc.
        canvas.drawCircle((float) newLeft, (float) newTop, rabbitvpn_paint.getStrokeWidth() / 2, paint);

        // Each case changes the angle and requests another frame; state 0 matches no case, so no
        // invalidate() is made and the loop stops.
        switch (rabbitvpn_isRun) {
            case 1:
                // One degree per frame, so a full turn takes 360 frames.
                rabbitvpn_angle += 1;
                invalidate();
                break;
            case -1:
                // Rewinds 10 degrees a frame and clamps at 0; from 37 the frames go 27, 17, 7,
                // then −3 clamped to 0, and the frame after that finds exactly 0 and goes idle.
                if (rabbitvpn_angle == 0) {
                    rabbitvpn_isRun = 0;
                } else {
                    rabbitvpn_angle -= 10;
                }
                if (rabbitvpn_angle <= 0) {
                    rabbitvpn_angle = 0;
                }
                invalidate();
                break;
            case 2:
                // Fills 10 degrees a frame and clamps at 360; from 355 the next frame gives 360,
                // and the frame after that finds exactly 360, calls onSuccess() if a listener is
                // set and connecting was not turned off, then goes idle.
                if (rabbitvpn_angle == 360) {

                    if (rabbitvpn_isConnecting && null != rabbitvpn_mListener)
                        rabbitvpn_mListener.onSuccess();
                    // Reset so a later stop_success() notifies again.
                    rabbitvpn_isConnecting = true;
                    rabbitvpn_isRun = 0;
                } else {
                    rabbitvpn_angle += 10;
                }
                if (rabbitvpn_angle >= 360) {
                    rabbitvpn_angle = 360;
                }
                invalidate();
                break;
        }
    }

    /**
     * Spins until a stop method switches the state; the spin never ends on its own.
     */
    public void start() {
        rabbitvpn_isRun = 1;
        invalidate();
    }

    public void stop_success() {
        rabbitvpn_isRun = 2;
        invalidate();
    }

    /**
     * Same fill as stop_success() but with the flag cleared, so reaching 360 does not call
     * onSuccess().
     */
    public void stop_success_no_connecting() {
        rabbitvpn_isConnecting = false;
        rabbitvpn_isRun = 2;
        invalidate();
    }

    /**
     * Rewinds from the current angle down to 0 with no listener call.
     */
    public void stop_error() {
        rabbitvpn_isRun = -1;
        invalidate();
    }

    public float getAngle() {
        return rabbitvpn_angle;
    }

    /**
     * Wraps View's own state with this view's settings under fixed keys; the current angle and run
     * state are not stored.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(INSTANCE_STATE, super.onSaveInstanceState());
        bundle.putFloat(INSTANCE_STROKE_WIDTH, this.getStrokeWidth());
        bundle.putFloat(INSTANCE_SUFFIX_TEXT_SIZE, this.getSuffixTextSize());
        bundle.putFloat(INSTANCE_SUFFIX_TEXT_PADDING, this.getSuffixTextPadding());
        bundle.putFloat(INSTANCE_BOTTOM_TEXT_SIZE, this.getBottomTextSize());
        bundle.putString(INSTANCE_BOTTOM_TEXT, this.getBottomText());
        bundle.putFloat(INSTANCE_TEXT_SIZE, this.getTextSize());
        bundle.putInt(INSTANCE_TEXT_COLOR, this.getTextColor());
        bundle.putInt(INSTANCE_PROGRESS, this.getProgress());
        bundle.putInt(INSTANCE_MAX, this.getMax());
        bundle.putInt(INSTANCE_FINISHED_STROKE_COLOR, this.getFinishedStrokeColor());
        bundle.putInt(INSTANCE_UNFINISHED_STROKE_COLOR, this.getUnfinishedStrokeColor());
        bundle.putFloat(INSTANCE_ARC_ANGLE, this.getArcAngle());
        bundle.putString(INSTANCE_SUFFIX, this.getSuffixText());
        bundle.putFloat(INSTANCE_TIPS_TEXT_SIZE, this.getTipsTextSize());
        bundle.putParcelable(INSTANCE_BLOCK_PICTURE, this.getBlockPicture());
        bundle.putString(INSTANCE_TIPS_TEXT, this.getTipsText());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle is unpacked; any other state object goes straight to View.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            this.rabbitvpn_strokeWidth = bundle.getFloat(INSTANCE_STROKE_WIDTH);
            this.rabbitvpn_suffixTextSize = bundle.getFloat(INSTANCE_SUFFIX_TEXT_SIZE);
            this.rabbitvpn_suffixTextPadding = bundle.getFloat(INSTANCE_SUFFIX_TEXT_PADDING);
            this.rabbitvpn_bottomTextSize = bundle.getFloat(INSTANCE_BOTTOM_TEXT_SIZE);
            this.rabbitvpn_bottomText = bundle.getString(INSTANCE_BOTTOM_TEXT);
            this.rabbitvpn_textSize = bundle.getFloat(INSTANCE_TEXT_SIZE);
            this.rabbitvpn_textColor = bundle.getInt(INSTANCE_TEXT_COLOR);
            // setMax first so setProgress wraps against the restored max.
            this.setMax(bundle.getInt(INSTANCE_MAX));
            this.setProgress(bundle.getInt(INSTANCE_PROGRESS));
            this.rabbitvpn_finishedStrokeColor = bundle.getInt(INSTANCE_FINISHED_STROKE_COLOR);
            this.rabbitvpn_unfinishedStrokeColor = bundle.getInt(INSTANCE_UNFINISHED_STROKE_COLOR);
            this.rabbitvpn_suffixText = bundle.getString(INSTANCE_SUFFIX);
            this.rabbitvpn_blockPicture = (Bitmap) bundle.getParcelable(INSTANCE_BLOCK_PICTURE);
            this.rabbitvpn_tipsText = bundle.getString(INSTANCE_TIPS_TEXT);
            this.rabbitvpn_tipsTextSize = bundle.getFloat(INSTANCE_TIPS_TEXT_SIZE);
            // Rebuilds the painters so the restored colors and sizes are used.
            initPainters();
            // View gets back the state it saved itself, not the wrapping Bundle.
            super.onRestoreInstanceState(bundle.getParcelable(INSTANCE_STATE));
            return;
        }
        super.onRestoreInstanceState(state);
    }

    /**
     * Callback fired from onDraw, so on the UI thread, when a fill reaches 360 while connecting is
     * still set.
     */
    public interface onStatusListener {
        void onSuccess();
    }
}
