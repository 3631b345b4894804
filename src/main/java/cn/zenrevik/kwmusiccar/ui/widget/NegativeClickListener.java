/*
 * Forwards a negative-button click, with its view, to PromptDialog.handleNegativeClick for the
 * dialog it holds.
 */
package cn.zenrevik.kwmusiccar.ui.widget;

import android.view.View;

public final class NegativeClickListener implements View.OnClickListener {
    public final PromptDialog dialog;

    public NegativeClickListener(PromptDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        PromptDialog.handleNegativeClick(dialog, view);
    }
}
