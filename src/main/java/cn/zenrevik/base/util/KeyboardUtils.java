package cn.zenrevik.base.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.zenrevik.kwmusiccar.util.AppActivityManager;

/**
 * Hides the soft keyboard. Each call is a no-op when there is no window to hide it from.
 */
public class KeyboardUtils {

    /**
     * Hides the keyboard of the activity on top of the stack.
     */
    public static void hideKeyboard() {
        hideSoftInput(AppActivityManager.getInstance().getTopActivity());
    }

    /**
     * Hides the keyboard of the given activity, using the focused view's window, or the decor
     * view's when nothing has focus.
     */
    public static void hideSoftInput(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideKeyboardFrom(view);
    }

    /**
     * Hides the keyboard shown for the window that holds view.
     */
    public static void hideKeyboardFrom(View view) {
        if (view == null || view.getWindowToken() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
