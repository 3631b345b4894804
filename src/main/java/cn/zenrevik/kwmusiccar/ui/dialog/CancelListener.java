/*
 * Stateless cancel listener with a private constructor, so INSTANCE is its only object; each
 * cancelled dialog goes to DialogUtils.releaseDialog.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnCancelListener {
    public static final CancelListener INSTANCE = new CancelListener();

    private CancelListener() {
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        DialogUtils.releaseDialog(dialogInterface);
    }
}
