/*
 * Base dialog that sends construction, show, cancel and dismiss through the customizer hooks and
 * DialogShowHelper. The constructor keeps the context and calls onDialogAttached. show asks the
 * helper whether the dialog may appear, then brackets the platform show with the attach and shown
 * hooks. cancel and dismiss run the platform behavior first and then report to the helper with the
 * stored context. Each method first checks one bit of SwordSwitches.switches1 and returns early,
 * skipping its body, when that bit is set and SwordProxy reports the call as supported.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import app.hooks.AppHooks;
import app.hooks.CustomizerHolder;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

public class BaseDialog extends Dialog {

    /**
     * Kept so that the DialogShowHelper calls receive the same context the dialog was built with.
     */
    private final Context context;

    public BaseDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        initWindow();
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initWindow();
    }

    private void initWindow() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[280] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2246).isSupported) {
            return;
        }
        CustomizerHolder.customizer.onDialogAttached(this);
    }

    @Override
    public void cancel() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[281] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2250).isSupported) {
            return;
        }
        super.cancel();
        DialogShowHelper.cancelDialog(context, this);
    }

    @Override
    public void dismiss() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[281] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2252).isSupported) {
            return;
        }
        super.dismiss();
        DialogShowHelper.dismissDialog(context, this);
    }

    @Override
    public void show() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[280] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2248).isSupported) {
            return;
        }
        // When the helper refuses, nothing runs: no hook fires and the dialog stays hidden.
        if (DialogShowHelper.canDialogShow(context, this)) {
            AppHooks hooks = CustomizerHolder.customizer;
            // The attach hook runs on every show as well as at construction, so it must cope with
            // repeated calls for one dialog; onDialogShown follows only after super.show returns.
            hooks.onDialogAttached(this);
            super.show();
            hooks.onDialogShown(this);
        }
    }
}
