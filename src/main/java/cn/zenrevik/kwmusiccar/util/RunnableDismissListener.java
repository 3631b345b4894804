/*
 * Forwards a dialog's dismissal, with the stored Runnable, to StrongLoginUtil.dispatchDismiss,
 * which runs it unless the proxy hook takes the call.
 */
package cn.zenrevik.kwmusiccar.util;

import android.content.DialogInterface;

public final class RunnableDismissListener implements DialogInterface.OnDismissListener {
    public final Runnable runnable;

    public RunnableDismissListener(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        StrongLoginUtil.dispatchDismiss(this.runnable, dialogInterface);
    }
}
