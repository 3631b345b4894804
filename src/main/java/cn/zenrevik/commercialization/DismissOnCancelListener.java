/*
 * Adapts a dismiss listener into a cancel listener, so that cancelling a dialog runs the same
 * handler that dismissing it does.
 */
package cn.zenrevik.commercialization;

import android.content.DialogInterface;

public final class DismissOnCancelListener implements DialogInterface.OnCancelListener {
    public final DialogInterface.OnDismissListener dismissListener;

    public DismissOnCancelListener(DialogInterface.OnDismissListener onDismissListener) {
        this.dismissListener = onDismissListener;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // Passes the cancelled dialog straight through to the wrapped listener.
        this.dismissListener.onDismiss(dialogInterface);
    }
}
