/*
 * Logs each broadcast it receives with the action and current time, then, for a time-tick while
 * AppActivityManager reports the app in the foreground, passes MessageManager.addObserver a
 * subscriber for the cancel observer id whose call() runs onCancel. A SwordSwitches bit combined
 * with a supported SwordProxy result can skip the receiver body or the subscriber body.
 */
package cn.zenrevik.kwmusiccar.KwCarPlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.kwmusiccar.util.AppActivityManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import listener.CancelListener;
import cn.zenrevik.base.messagemgr.MessageIds;

/**
 * 监听时间变化,应用在前台时每分钟调用取消方法
 */
public class TimeChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        byte[] switches1 = SwordSwitches.switches1;
        // When bit 7 of switches1[200] is set and SwordProxy reports the call supported, nothing
        // below runs; a null switch array always takes the normal path.
        if (switches1 != null && (switches1[200] >> 7 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{context, intent}, this, 1608).isSupported) {
            return;
        }
        // A null intent is logged with an empty action instead of throwing.
        KwLogger.info("TimeChangeReceiver",
                StringUtils.formatSafe(" onReceive action:%s timestamp:%s ",
                        intent != null ? intent.getAction() : "",
                        System.currentTimeMillis()));
        // Any other action, or a null intent, stops after the log line.
        if (intent != null && Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
            if (AppActivityManager.getInstance().isForeground()) {
                // A new subscriber is created for each foreground tick.
                MessageManager.getInstance().addObserver(MessageIds.OBSERVER_CANCEL, new MessageManager.TypedMessageSubscriber<CancelListener>() {
                    @Override
                    public void call() {
                        byte[] switches1 = SwordSwitches.switches1;
                        if (switches1 != null && (switches1[200] >> 3 & 1) > 0
                                && SwordProxy.proxyOneArg(null, this, 1604).isSupported) {
                            return;
                        }
                        ob.onCancel();
                    }
                });
            }
        }
    }
}
