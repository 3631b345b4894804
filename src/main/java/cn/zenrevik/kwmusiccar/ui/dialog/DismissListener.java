/*
 * Shared stateless dismiss listener that passes any dismissed dialog to DialogUtils.releaseDialog;
 * use INSTANCE, since the constructor is private.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public static final DismissListener INSTANCE = new DismissListener();

    private DismissListener() {
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        DialogUtils.releaseDialog(dialogInterface);
    }
}
