/*
 * Dismiss listener that forwards each dismiss event, with its DialogInterface, to
 * KickLoginDialog.onDismissBridge for the dialog given at construction.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.DialogInterface;

public final class KickLoginDismissListener implements DialogInterface.OnDismissListener {
    public final KickLoginDialog dialog;

    public KickLoginDismissListener(KickLoginDialog kickLoginDialog) {
        this.dialog = kickLoginDialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        KickLoginDialog.onDismissBridge(this.dialog, dialogInterface);
    }
}
