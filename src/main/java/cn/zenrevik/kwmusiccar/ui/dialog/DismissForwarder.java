/*
 * Dismiss listener bound to one QualityListDialog2 that forwards each dismiss, with the dismissed
 * dialog, to QualityListDialog2.notifyDismissed.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.DialogInterface;

public final class DismissForwarder implements DialogInterface.OnDismissListener {
    public final QualityListDialog2 dialog;

    public DismissForwarder(QualityListDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        QualityListDialog2.notifyDismissed(dialog, dialogInterface);
    }
}
