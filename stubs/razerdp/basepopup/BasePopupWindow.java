package razerdp.basepopup;

// Stand-in for razerdp's BasePopup library (BasePopupWindow; not served by any reachable registry):
// a centred popup over android.widget.PopupWindow with the members the app's popups call.

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {

    public static abstract class OnDismissListener implements PopupWindow.OnDismissListener {
    }

    private final Context mContext;
    private final View mContentView;
    private final PopupWindow mPopupWindow;
    private OnDismissListener mOnDismissListener;

    public BasePopupWindow(Context context) {
        mContext = context;
        mContentView = onCreatePopupView();
        mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        // runs only when a shown popup goes away (dismiss(), back key, outside touch)
        mPopupWindow.setOnDismissListener(() -> {
            BasePopupWindow.this.onDismiss();
            if (mOnDismissListener != null) mOnDismissListener.onDismiss();
        });
    }

    public abstract View onCreatePopupView();

    protected View createPopupById(int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, null);
    }

    public View findViewById(int id) {
        return mContentView == null ? null : mContentView.findViewById(id);
    }

    public Context getContext() {
        return mContext;
    }

    /** Shows the popup centred over the context Activity's window (once that window is attached). */
    public void showPopupWindow() {
        final View decor = ((Activity) mContext).getWindow().getDecorView();
        if (decor.getWindowToken() != null) {
            mPopupWindow.showAtLocation(decor, Gravity.CENTER, 0, 0);
        } else {
            decor.post(() -> mPopupWindow.showAtLocation(decor, Gravity.CENTER, 0, 0));
        }
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    public void dismissWithOutAnima() {
        dismiss();
    }

    public void setDismissWhenTouchOuside(boolean dismiss) {
        mPopupWindow.setOutsideTouchable(dismiss);
        mPopupWindow.setFocusable(dismiss);
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    public void onDismiss() {
    }
}
