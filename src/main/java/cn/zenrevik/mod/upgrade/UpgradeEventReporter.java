package cn.zenrevik.mod.upgrade;

import android.text.TextUtils;

import cn.zenrevik.base.log.LogSender;

/**
 * Reports what happens to an upgrade offer (dialog shown, buttons clicked, package download
 * started / done) as a log record of the given action, e.g. "OPERATION_STATISTICS" with
 * "CLICK_UPGRADE_DOWN".
 */
final class UpgradeEventReporter {
    private UpgradeEventReporter() {
    }

    static void reportEvent(String action, String type) {
        reportEventDetail(action, type, null);
    }

    static void reportEventDetail(String action, String type, String state) {
        StringBuilder content = new StringBuilder("SCENE:APK_UPGRADE");
        if (!TextUtils.isEmpty(type)) {
            content.append("|TYPE:").append(type);
        }
        if (!TextUtils.isEmpty(state)) {
            content.append("|STATE:").append(state);
        }
        LogSender.send(action, content.toString(), 0);
    }
}
