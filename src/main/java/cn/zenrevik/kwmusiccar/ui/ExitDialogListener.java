/*
 * Click handler for an exit dialog of MainActivity. Every click first dismisses the dialog. The
 * positive button then sends the activity's task to the background without finishing it, and the
 * negative button logs an exitApp action and calls onAppReady on the KwApp instance. Any other
 * button only dismisses.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.content.DialogInterface;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.kwmusiccar.KwApp;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

class ExitDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ExitDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        byte[] switches1 = SwordSwitches.switches1;
        // Tests bit 1 of byte 530. If it is set and the proxy reports the call as supported, the
        // method returns at once and even the dismiss is skipped.
        if (switches1 != null && (switches1[530] >> 1 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{dialog, which}, this, 4242).isSupported) {
            return;
        }
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.moveTaskToBack(true);
            return;
        }
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            KwLogger.info("KwMainActivity", " showExitDialog m:onClick action:exitApp");
            KwApp.getInstance3().onAppReady();
        }
    }
}
