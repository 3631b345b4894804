/*
 * Click listener bound to one KickLoginDialog that passes every click, with its view, to
 * KickLoginDialog.onNegativeButtonBridge.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.view.View;

public final class OwnerClickListener implements View.OnClickListener {
    public final KickLoginDialog dialog;

    public OwnerClickListener(KickLoginDialog kickLoginDialog) {
        this.dialog = kickLoginDialog;
    }

    @Override
    public final void onClick(View view) {
        KickLoginDialog.onNegativeButtonBridge(this.dialog, view);
    }
}
