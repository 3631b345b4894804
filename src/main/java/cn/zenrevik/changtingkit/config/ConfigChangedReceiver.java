/*
 * Listens for the config-changed broadcast and passes its section and key on to ConfigObserver
 * listeners through an asynchronous CONFIG_OBSERVER event on ChargeEventCenter. Intents carrying
 * any other action are ignored, so the receiver does nothing for them.
 */
package cn.zenrevik.changtingkit.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import event.ChargeEventCenter;
import event.EventType;
import cn.zenrevik.base.log.KwLogger;
import observers.ConfigObserver;

/**
 * 配置修改广播接收器
 *
 */

public class ConfigChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null || !CONFIG_ACTION.equals(action)) {
            return;
        }

        String t = intent.getStringExtra(EXTRA_SECTION);
        // A missing section extra becomes an empty string, so the log line and the observers never
        // see a null section. A missing key extra stays null and is passed on as null.
        final String section = t != null ? t : "";

        final String key = intent.getStringExtra(EXTRA_KEY);

        KwLogger.info(LOG_TAG, String.format("config changed: %s,%s", section, key));

        // 通知配置修改
        ChargeEventCenter.getInstance().asyncNotify(EventType.CONFIG_OBSERVER, new ChargeEventCenter.Caller<ConfigObserver>() {

            @Override
            public void call() {
                ob.onConfigChanged(section, key);
            }
        });
    }

    /**
     * 配置变更广播的Action
     */
    private static final String CONFIG_ACTION = "cn.zenrevik.tingshu.action.ConfigChanged";

    /**
     * 配置所在的段
     */
    private static final String EXTRA_SECTION = "section";

    /**
     * 配置项
     */
    private static final String EXTRA_KEY = "key";

    /**
     * 日志自定义日志Tag
     */
    private static final String LOG_TAG = "config-receiver";
}
