/*
 * Plain mutable holder for alert title, message, positive text and a negative-button listener. It
 * also has one shared listener that only dismisses the dialog it is handed.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.DialogInterface;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

public class AlertParams {
    public static final DialogInterface.OnClickListener DISMISS_LISTENER = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[273] >> 2 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{dialog, which}, this, 2187).isSupported) {
                return;
            }
            // A null dialog is ignored. Otherwise it is dismissed, unless the switch bit above is
            // set and the proxy reports the call as supported, which skips the dismiss.
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };

    public String title;
    public String message;
    public String positiveText;
    public DialogInterface.OnClickListener negativeListener;

    public AlertParams() {
    }
}
