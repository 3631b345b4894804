/*
 * Requests an app uid from a URL that NativeStringBridge builds from the IMEI. Given a non-empty
 * IMEI other than "0", it fetches at most once a day, and it keeps the result in a static field
 * and, when recognised, in ConfMgr. A static fetching flag makes a second call return while a
 * request is still running; the callbacks clear it when the request ends.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.ok.OkHttpRequest;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.LegacyLogger;

/**
 * 获取UID
 */
public class UidUploader {
	private static String uid = "";
	private static boolean fetching;
	public static void fetchUid(String imei) {
        if(!NetworkStateUtil.isNetworkAvailable()) {
            KwLogger.debug("UidFetcher", "appUid network is not available");
            return;
        }

        // 已有有效参数时，一天内只获取一次
        if (!TextUtils.isEmpty(imei) && !imei.equals("0")) {
            long lastGetTime = ConfMgr.getLong("appconfig",
                    "appuid_lastget", 0L);
            if (System.currentTimeMillis() - lastGetTime < 24 * 60 * 60 * 1000) {
                LegacyLogger.info("UidFetcher", "appUid last fetch less a day");
                return;
            }
        }

        if (fetching) {
            KwLogger.debug("UidFetcher", "appUid return by isFetching");
            return;
        }
        fetching = true;
        // uid is null while a request is in flight. An empty string marks an empty or unrecognised
        // reply.
        uid = null;
        String haja = NativeStringBridge.getAppUidUrl(imei);
        HttpClient client = new HttpClient();
        client.setTimeout(10 * 1000);
        client.downloadFile(haja, new DefaultHttpListener() {
            @Override
            public void onSuccess(OkHttpRequest request, HttpResult data) {
                fetching = false;
            }
            @Override
            public void onFailure(OkHttpRequest request, int errorCode, HttpResult httpResult) {
            }

            @Override
            public void onComplete(OkHttpRequest request, HttpResult httpResult) {
                // The timestamp is saved for any OK response, even one with an empty or
                // unrecognised body, so those responses also start the 24-hour wait.
                if (httpResult.isOk()) {
                    ConfMgr.putLong("appconfig",
                            "appuid_lastget",
                            System.currentTimeMillis(), false);
                    String result = httpResult.dataToUtf8String();
                    if (TextUtils.isEmpty(result)) {
                        uid = "";
                        KwLogger.debug("UidFetcher", "data is null");
                        return;
                    }
                    // The prefix check ignores case, but substring takes the original text. For
                    // example, "id=ab12" gives uid "ab12".
                    if (result.toUpperCase().indexOf("ID=") == 0) {
                        uid = result.substring(3);
                        LegacyLogger.info("UidFetcher", "mUid=" + uid);
                        ConfMgr.putString("appconfig",
                                "appuid", uid,
                                false);
                    } else {
                        uid = "";
                        LegacyLogger.info("UidFetcher", "result="
                                + result);
                    }
                }
                // A response that is not OK also clears the flag here.
                fetching = false;
            }

            @Override
            public void onDataChunk(OkHttpRequest request, int totalSize, int currentSize, byte[] data, int length) {
            }

        });
    }

}
