/*
 * Shared stateless dialog button listener passing the dialog and button index to
 * LoginDialogPatternUtil.onConfirmClick; use INSTANCE, the constructor is private.
 */
package cn.zenrevik.kwmusiccar.util;

import android.content.DialogInterface;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public static final ConfirmClickListener INSTANCE = new ConfirmClickListener();

    private ConfirmClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dlg, int which) {
        LoginDialogPatternUtil.onConfirmClick(dlg, which);
    }
}
