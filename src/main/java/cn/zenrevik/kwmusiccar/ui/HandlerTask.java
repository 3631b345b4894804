/*
 * Message subscriber that, when the message manager calls it, invokes onCancel on the inherited
 * field ob, typed as CancelListener. Bit 5 of byte 521 in SwordSwitches.switches1, together with a
 * supported proxy result, skips that call.
 */
package cn.zenrevik.kwmusiccar.ui;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import cn.zenrevik.core.messagemgr.MessageManager;
import listener.CancelListener;

class HandlerTask extends MessageManager.TypedMessageSubscriber<CancelListener> {
    final MainActivity activity;

    HandlerTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[521] >> 5 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 4174).isSupported) {
            return;
        }
        ob.onCancel();
    }
}
