package cn.zenrevik.base.uilib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * The app's popup: a focusable window that closes on an outside touch or the back key, sized to
 * its content's height. The caller sets the content with setPopupView and the width it needs.
 */
public class KwPopupWindow extends PopupWindow {
    /**
     * The animation the popup opens and closes with.
     */
    public static final int ANIM_STYLE = android.R.style.Animation_Dialog;

    public KwPopupWindow(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background is needed for outside touches to dismiss the window; the content draws its
        // own.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(ANIM_STYLE);
    }

    public void setPopupView(View view) {
        setContentView(view);
    }
}
