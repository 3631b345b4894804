/*
 * Shared stateless dialog button listener passing the dialog and button index to
 * LoginDialogPatternUtil.onCancelClick; use INSTANCE, the constructor is private.
 */
package cn.zenrevik.kwmusiccar.util;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public static final CancelClickListener INSTANCE = new CancelClickListener();

    private CancelClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dlg, int which) {
        LoginDialogPatternUtil.onCancelClick(dlg, which);
    }
}
