/*
 * Message subscriber that hides MainActivity's tip layout, the LinearLayout returned by
 * access$2800, by setting it to GONE. Unlike MainActivity's inner HideTipTask, it holds its
 * activity in an explicit field. Bit 5 of byte 533 with a supported proxy result skips the call.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.view.View;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import cn.zenrevik.core.messagemgr.MessageManager;

class HideViewTask extends MessageManager.MessageSubscriber {
    final MainActivity activity;

    HideViewTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[533] >> 5 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 4270).isSupported) {
            return;
        }
        MainActivity.access$2800(this.activity).setVisibility(View.GONE);
    }
}
