package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// Stand-in for AVLoadingIndicatorView (com.wang.avi; not served by any reachable registry): a plain
// View the layout shows and hides.
public class AVLoadingIndicatorView extends View {
    public AVLoadingIndicatorView(Context context) {
        super(context);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
