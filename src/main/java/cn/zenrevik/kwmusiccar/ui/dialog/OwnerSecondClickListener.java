/*
 * Click listener bound to one KickLoginDialog that passes every click, with its view, to
 * KickLoginDialog.onPositiveButtonBridge for that dialog.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.view.View;

public final class OwnerSecondClickListener implements View.OnClickListener {
    public final KickLoginDialog dialog;

    public OwnerSecondClickListener(KickLoginDialog kickLoginDialog) {
        this.dialog = kickLoginDialog;
    }

    @Override
    public final void onClick(View view) {
        KickLoginDialog.onPositiveButtonBridge(this.dialog, view);
    }
}
