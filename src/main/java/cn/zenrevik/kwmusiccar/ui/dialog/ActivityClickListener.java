/*
 * Dialog button listener that holds an Activity and passes it, with the clicked dialog and button
 * index, to DialogUtils.onPurchaseDismissed.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;

public final class ActivityClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public ActivityClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        DialogUtils.onPurchaseDismissed(activity, dialogInterface, i);
    }
}
