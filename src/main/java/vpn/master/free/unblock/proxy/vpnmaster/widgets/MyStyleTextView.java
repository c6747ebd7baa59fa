/*
 * TextView whose every constructor, after the superclass has applied its attributes, calls
 * initialize() to switch the text to a bold font loaded from the app assets.
 */
package vpn.master.free.unblock.proxy.vpnmaster.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyStyleTextView extends TextView {
    public MyStyleTextView(
            final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public MyStyleTextView(
            final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public MyStyleTextView(
            final Context context) {
        super(context);
        initialize();
    }

    /**
     * A new Typeface is created from the asset manager on every call, so each instance loads the
     * font file itself.
     */
    public void initialize() {
        Typeface myriad = Typeface.createFromAsset(getContext().getAssets(), "font1.ttf");
        setTypeface(myriad, Typeface.BOLD);
    }
}
