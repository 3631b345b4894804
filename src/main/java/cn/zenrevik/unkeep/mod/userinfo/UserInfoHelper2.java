package cn.zenrevik.unkeep.mod.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.zenrevik.base.log.KwLogger;

/**
 * Opens pay pages for the current user.
 */
public class UserInfoHelper2 {
    private static final String TAG = "UserInfoHelper2";

    /**
     * Starts the prepared pay page intent with payUrl as its "key_url", which the web pay page
     * loads. Nothing is started for a finishing activity or an empty URL.
     */
    public void startWebPay(Activity activity, Intent intent, String payUrl) {
        if (activity == null || activity.isFinishing()) {
            KwLogger.warn(TAG, "startWebPay: no activity to start from");
            return;
        }
        if (TextUtils.isEmpty(payUrl)) {
            KwLogger.warn(TAG, "startWebPay: empty pay url");
            return;
        }
        intent.putExtra("key_url", payUrl);
        activity.startActivity(intent);
    }
}
