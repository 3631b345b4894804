package cn.zenrevik.kwmusiccar.ui.homerecommend;

import android.content.DialogInterface;

/**
 * On dismiss, passes the popup task, the captured follow-up runnable and the dismissed dialog to
 * handlePopupDismiss.
 */
public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final AdPopupTask popupTask;
    public final Runnable onDismissAction;

    public DialogDismissListener(AdPopupTask adPopupTask, Runnable runnable) {
        this.popupTask = adPopupTask;
        this.onDismissAction = runnable;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.popupTask.handlePopupDismiss(this.onDismissAction, dialogInterface);
    }
}
