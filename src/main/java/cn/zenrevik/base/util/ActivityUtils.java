package cn.zenrevik.base.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Activity 相关的小工具。
 */
public final class ActivityUtils {
    /**
     * InputMethodManager keeps the focused view of the last window in these fields; while they
     * point at a destroyed page's view, that page cannot be collected.
     */
    private static final String[] IMM_VIEW_FIELDS = {"mCurRootView", "mServedView", "mNextServedView"};

    private ActivityUtils() {
    }

    /**
     * 页面销毁时调用：clears the input method manager's references to views that belong to
     * context, so the destroyed page can be collected. A fragment passes its activity, which is
     * still alive then: the references stay until the activity itself goes. Fields this platform
     * does not have are skipped.
     */
    public static void release(Context context) {
        if (context == null || (context instanceof Activity && isValid((Activity) context))) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        for (String name : IMM_VIEW_FIELDS) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(imm);
                if (value instanceof View && ((View) value).getContext() == context) {
                    field.set(imm, null);
                }
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                // Not present or not accessible on this platform version.
            }
        }
    }

    /**
     * 页面是否还能用：not null, not finishing and not destroyed.
     */
    public static boolean isValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
