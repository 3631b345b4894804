/*
 * Shows short toasts through a replaceable ToastShower. The default ToastImpl goes through
 * ChargeEventCenter.asyncRun twice before it builds the Toast from the application context. On one
 * platform level it wraps the toast with ToastCompat before showing it.
 */
package cn.zenrevik.base.util.toast;

import android.os.Build;
import android.widget.Toast;

import androidx.annotation.Nullable;

import core.AppContext;
import event.ChargeEventCenter;

public final class ToastUtils {
    /**
     * Public and nullable so callers can swap or disable it; setting it to null makes show do
     * nothing.
     */
    @Nullable
    public static ToastShower toaster = new ToastImpl();

    public static void show(final String message) {
        if (toaster == null) {
            return;
        }
        toaster.show(message);
    }

    //interface
    public interface ToastShower {
        void show(final String message);
    }

    //interface implementation
    private static class ToastImpl implements ToastShower {
        private void showCompat(final Toast t) {
            // Only API level 25 (N_MR1) gets the handler hook; every other level shows the toast
            // directly.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                ToastCompat.hook(t);
                t.show();
            } else {
                t.show();
            }
        }

        private void makeAndShow(final String message, final boolean isLong) {
            ChargeEventCenter.getInstance().asyncRun(new ChargeEventCenter.Task() {
                @Override
                public void call() {
                    try {
                        // Any exception from creating or showing the toast is swallowed, so a
                        // failed toast is silently skipped.
                        Toast toast = Toast.makeText(AppContext.getContext().getApplicationContext(), message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                        showCompat(toast);
                    } catch (Exception ignored) {
                    }
                }
            });
        }

        @Override
        public void show(final String message) {
            ChargeEventCenter.getInstance().asyncRun(new ChargeEventCenter.Task() {
                @Override
                public void call() {
                    // The show path always passes false, which gives LENGTH_SHORT.
                    makeAndShow(message, false);
                }
            });
        }
    }

}
