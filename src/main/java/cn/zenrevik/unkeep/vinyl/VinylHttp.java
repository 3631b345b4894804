package cn.zenrevik.unkeep.vinyl;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.AppInfo2;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import device.DeviceIdUtils;

/**
 * Runs the vinyl zone's requests (album list, album detail, collection): a GET on the network pool,
 * the answer's envelope read ({"code", "msg", "data"}; code 0 or 200 is success), the data turned
 * into the result by the caller's parser, and the result handed to the caller on the main thread.
 */
public final class VinylHttp {
    private static final String TAG = "VinylHttp";

    /** Turns the "data" part of a successful answer into the result. */
    public interface Parser<T> {
        T parse(String data) throws Exception;
    }

    /** Receives how the request ended, the message and the parsed result (null unless SUCCESS). */
    public interface Result<T> {
        void onResult(QukuRequestState state, String message, T data);
    }

    private VinylHttp() {
    }

    /**
     * The user and client part of every vinyl query, as the vinyl list request carries it: login
     * uid and sid (0 and empty when nobody is logged in), device id, version, channel and q36.
     */
    public static String userParams() {
        UserInfo userInfo = UserInfoHelper.getUserInfo();
        StringBuilder buf = new StringBuilder();
        buf.append("loginUid=").append(userInfo != null ? userInfo.getUid() : 0);
        buf.append("&loginSid=").append(userInfo != null && userInfo.getSid() != null ? userInfo.getSid() : "");
        buf.append("&user=").append(AppInfo2.getDeviceId());
        buf.append("&prod=").append(AppInfo2.versionName);
        buf.append("&source=").append(AppInfo2.channel);
        buf.append("&q36=").append(DeviceIdUtils.getQ36());
        return buf.toString();
    }

    /**
     * Sends the GET; without a network the result is NET_UNAVAILABLE and no request is made.
     */
    public static <T> void get(final String url, final Parser<T> parser, final Result<T> result) {
        if (!NetworkStateUtil.isNetworkAvailable()) {
            deliver(result, QukuRequestState.NET_UNAVAILABLE, "网络不可用", null);
            return;
        }
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
            @Override
            public void run() {
                KwLogger.info(TAG, "request " + url);
                HttpResult httpResult = new HttpClient().syncGet(url);
                if (httpResult == null || !httpResult.ok || httpResult.data == null) {
                    deliver(result, QukuRequestState.HTTP_ERROR, httpResult != null ? httpResult.message : "http error", null);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(new String(httpResult.data, StandardCharsets.UTF_8));
                    int code = json.optInt("code", -1);
                    String message = json.optString("msg");
                    if (code != 0 && code != 200) {
                        deliver(result, QukuRequestState.FAILURE, message, null);
                        return;
                    }
                    String data = json.optString("data", null);
                    if (data == null) {
                        deliver(result, QukuRequestState.EMPTY_DATA, message, null);
                        return;
                    }
                    T parsed = parser.parse(data);
                    deliver(result, QukuRequestState.SUCCESS, message, parsed);
                } catch (Exception e) {
                    KwLogger.errorWithThrowable(TAG, "parse " + url, e);
                    deliver(result, QukuRequestState.DATA_PARSE_ERROR, "数据解析错误", null);
                }
            }
        });
    }

    private static <T> void deliver(final Result<T> result, final QukuRequestState state, final String message, final T data) {
        MessageManager.getInstance().addSubscriber(new MessageManager.MessageSubscriber() {
            @Override
            public void call() {
                result.onResult(state, message, data);
            }
        });
    }
}
