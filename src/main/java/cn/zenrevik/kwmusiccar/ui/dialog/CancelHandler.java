/*
 * Stateless shared cancel listener that passes each cancelled dialog to DialogUtils.releaseDialog;
 * use INSTANCE, since the constructor is private.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.DialogInterface;

public final class CancelHandler implements DialogInterface.OnCancelListener {
    public static final CancelHandler INSTANCE = new CancelHandler();

    private CancelHandler() {
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        DialogUtils.releaseDialog(dialogInterface);
    }
}
