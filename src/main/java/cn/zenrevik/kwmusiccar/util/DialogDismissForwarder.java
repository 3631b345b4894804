/*
 * Forwards a dialog's dismiss event to DialogImpl.handleDismiss, passing the stored DialogImpl
 * together with the dismissed dialog interface.
 */
package cn.zenrevik.kwmusiccar.util;

import android.content.DialogInterface;

public final class DialogDismissForwarder implements DialogInterface.OnDismissListener {
    public final DialogImpl dialog;

    public DialogDismissForwarder(DialogImpl dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        DialogImpl.handleDismiss(this.dialog, dialog);
    }
}
