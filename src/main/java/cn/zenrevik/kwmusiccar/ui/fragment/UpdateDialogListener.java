/*
 * Bridges a PromptDialog's two buttons to CheckUpdateFragment.showUpdateDialog, passing the
 * context held at construction, with autoUpload true for the positive button and false for the
 * negative one.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.app.Dialog;
import android.content.Context;

import cn.zenrevik.kwmusiccar.ui.widget.PromptDialog;

class UpdateDialogListener implements PromptDialog.PromptCallback {

    final CheckUpdateFragment fragment;
    final Context context;

    UpdateDialogListener(CheckUpdateFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void onPositive(Dialog dialog) {
        fragment.showUpdateDialog(context, true);
    }

    @Override
    public void onNegative(Dialog dialog) {
        fragment.showUpdateDialog(context, false);
    }
}
