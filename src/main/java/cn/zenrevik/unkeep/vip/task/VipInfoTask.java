package cn.zenrevik.unkeep.vip.task;

import android.net.Uri;
import android.text.TextUtils;

import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.ApiUrls;

import vipcallback.VipInfoCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the VIP rights of one user from the VIP info service (ApiUrls.VipUrls.vipInfoUrl), for
 * the logged-in user (uid, sid) or, with nobody logged in, for the virtual temporary-pay user
 * (vuid, vsid). Run it on a network thread; the callback hears the result on that thread. A
 * cancelled task reports onVipInfoGetCancel instead of its result.
 * <p>
 * The answer is JSON whose "data" holds the rights, as an array or as "list" inside an object,
 * each with "vipType", "category", "endTime" and "currentTime" (milliseconds) and "trialType".
 * A right without "currentTime" is timed against this device's clock.
 */
public class VipInfoTask implements Runnable {
    private static final String TAG = "VipInfoTask";
    private static final long TIMEOUT_MS = 10000L;

    private final String uid;
    private final String sid;
    private final String virtualUid;
    private final String virtualSid;
    private final VipInfoCallback callback;
    private volatile boolean cancelled;

    public VipInfoTask(String uid, String sid, String virtualUid, String virtualSid, VipInfoCallback callback) {
        this.uid = uid == null ? "" : uid;
        this.sid = sid == null ? "" : sid;
        this.virtualUid = virtualUid == null ? "" : virtualUid;
        this.virtualSid = virtualSid == null ? "" : virtualSid;
        this.callback = callback;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onVipInfoGetStart(uid, virtualUid);
        }
        if (cancelled) {
            notifyCancel();
            return;
        }
        HttpClient client = new HttpClient();
        client.setTimeout(TIMEOUT_MS);
        HttpResult result = client.syncGet(buildUrl());
        if (cancelled) {
            notifyCancel();
            return;
        }
        if (result == null || !result.isOk()) {
            KwLogger.warn(TAG, "vip info request failed: " + (result == null ? "no result" : result.code));
            if (callback != null) {
                callback.onVipInfoGetFailed(uid, virtualUid);
            }
            return;
        }
        List<VipUserInfo> list = parse(result.dataToUtf8String());
        if (callback != null) {
            callback.onVipInfoGetComplete(uid, virtualUid, list);
        }
    }

    private void notifyCancel() {
        if (callback != null) {
            callback.onVipInfoGetCancel(uid, virtualUid);
        }
    }

    private String buildUrl() {
        StringBuilder sb = new StringBuilder(ApiUrls.VipUrls.vipInfoUrl());
        if (!TextUtils.isEmpty(uid)) {
            sb.append("uid=").append(Uri.encode(uid)).append("&sid=").append(Uri.encode(sid));
        } else {
            sb.append("vuid=").append(Uri.encode(virtualUid)).append("&vsid=").append(Uri.encode(virtualSid));
        }
        return sb.toString();
    }

    /**
     * Null when the text is not such an answer.
     */
    static List<VipUserInfo> parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(text);
            JSONArray array = root.optJSONArray("data");
            if (array == null) {
                JSONObject data = root.optJSONObject("data");
                if (data == null) {
                    return null;
                }
                array = data.optJSONArray("list");
                if (array == null) {
                    return null;
                }
            }
            long now = System.currentTimeMillis();
            List<VipUserInfo> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                VipUserInfo info = new VipUserInfo();
                info.vipType = item.optString("vipType");
                info.category = item.optString("category");
                info.endTime = item.optLong("endTime");
                info.currentTime = item.optLong("currentTime", now);
                info.trialType = item.optInt("trialType");
                info.downCnt = item.optInt("downCnt");
                info.downUpper = item.optInt("downUpper");
                list.add(info);
            }
            return list;
        } catch (Exception e) {
            KwLogger.warn(TAG, "vip info not readable: " + e.getMessage());
            return null;
        }
    }
}
