/*
 * Stateless shared dismiss listener that hands each dismissed dialog to DialogUtils.releaseDialog;
 * the private constructor leaves INSTANCE as its only object.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.DialogInterface;

public final class DismissHandler implements DialogInterface.OnDismissListener {
    public static final DismissHandler INSTANCE = new DismissHandler();

    private DismissHandler() {
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        DialogUtils.releaseDialog(dialogInterface);
    }
}
