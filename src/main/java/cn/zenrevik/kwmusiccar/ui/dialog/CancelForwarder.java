/*
 * Cancel listener bound to one QualityListDialog2 that forwards each cancel, with the cancelled
 * dialog, to QualityListDialog2.notifyCancelled.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.DialogInterface;

public final class CancelForwarder implements DialogInterface.OnCancelListener {
    public final QualityListDialog2 dialog;

    public CancelForwarder(QualityListDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        QualityListDialog2.notifyCancelled(dialog, dialogInterface);
    }
}
