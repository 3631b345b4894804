/*
 * Message subscriber that sends the held activity's whole task to the background with
 * moveTaskToBack(true), which keeps the activity alive instead of finishing it. Bit 2 of byte 521
 * with a supported proxy result skips this.
 */
package cn.zenrevik.kwmusiccar.ui;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import cn.zenrevik.core.messagemgr.MessageManager;

class MoveToBackTask extends MessageManager.MessageSubscriber {
    final MainActivity activity;

    MoveToBackTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[521] >> 2 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 4171).isSupported) {
            return;
        }
        this.activity.moveTaskToBack(true);
    }
}
