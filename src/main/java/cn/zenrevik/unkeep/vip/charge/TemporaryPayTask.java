package cn.zenrevik.unkeep.vip.charge;

import android.net.Uri;
import android.text.TextUtils;

import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.ApiUrls;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Binds what was bought under the temporary (virtual) pay account to the logged-in user: posts
 * both identities to the account bind service (ApiUrls.LoginUrls.bindAccountUrl). Success is an
 * answer whose "code" is 200; anything else, or no answer, is a failure. Run it on a network
 * thread; the callback hears the outcome there.
 */
public class TemporaryPayTask implements Runnable {
    private static final String TAG = "TemporaryPayTask";

    private final String uid;
    private final String sid;
    private final String temporaryUid;
    private final String temporarySid;
    private final TemporaryPayCallback callback;

    public TemporaryPayTask(String uid, String sid, String temporaryUid, String temporarySid,
                            TemporaryPayCallback callback) {
        this.uid = uid;
        this.sid = sid;
        this.temporaryUid = temporaryUid;
        this.temporarySid = temporarySid;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onStart();
        }
        String body = "uid=" + encode(uid) + "&sid=" + encode(sid)
                + "&vuid=" + encode(temporaryUid) + "&vsid=" + encode(temporarySid);
        HttpResult result = new HttpClient().syncPost(ApiUrls.LoginUrls.bindAccountUrl(),
                body.getBytes(StandardCharsets.UTF_8));
        boolean success = false;
        if (result != null && result.isOk()) {
            String text = result.dataToUtf8String();
            try {
                success = !TextUtils.isEmpty(text) && new JSONObject(text).optInt("code") == 200;
            } catch (Exception e) {
                KwLogger.warn(TAG, "bind answer not readable: " + e.getMessage());
            }
        }
        KwLogger.info(TAG, "bind temporary account: " + success);
        if (callback != null) {
            if (success) {
                callback.onSuccess();
            } else {
                callback.onFailure();
            }
        }
    }

    private static String encode(String value) {
        return value == null ? "" : Uri.encode(value);
    }
}
