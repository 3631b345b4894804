/*
 * Forwards each button click on a dialog to DialogImpl.handleButtonClick, passing the stored
 * DialogImpl, the clicked dialog and the button code.
 */
package cn.zenrevik.kwmusiccar.util;

import android.content.DialogInterface;

public final class DialogClickForwarder implements DialogInterface.OnClickListener {
    public final DialogImpl dialog;

    public DialogClickForwarder(DialogImpl dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DialogImpl.handleButtonClick(this.dialog, dialog, which);
    }
}
