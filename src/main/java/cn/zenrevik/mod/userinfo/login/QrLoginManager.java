/*
 * Runs a two-step QR code login over blocking HTTP calls. fetchQrCodeImage first requests a token,
 * keeps it in the token field, then downloads and decodes the QR image for that token.
 * checkLoginResult must come after it, because it polls the check URL with the stored token and
 * maps the server's ret value to a status code. On success it passes the user JSON to
 * UserInfoServiceHolder and clears the token, so a new image must be fetched before checking
 * again. Failures are reported as result codes instead of exceptions.
 */
package cn.zenrevik.mod.userinfo.login;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.NativeStringBridge;
import cn.zenrevik.base.util.AppInfo2;
import cn.zenrevik.unkeep.mod.userinfo.LoginResultHandler;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoServiceHolder;

import org.json.JSONObject;

/**
 * symbolName:  ScanQrCodeMgr
 * symbolDescription: 扫码登录管理类
 */
class QrLoginManager extends QrLoginTaskBase {
    /**
     * Set by fetchQrCodeImage and cleared after a successful login; checkLoginResult refuses to
     * make a request while it is empty.
     */
    private String token;

    public QrLoginManager() {

        token = null;
    }

    /**
     * Volatile so that a write from another thread is seen by checkLoginResult after its blocking
     * request; when set, that check returns without reading the response.
     */
    private volatile boolean cancelled = false;

    /**
     * 扫码登录之二维码获取
     */
    @NonNull
    public QrCodeResult fetchQrCodeImage() {

        // Codes returned: 0 image ready, 1 no network, 2 ret not 0 or any thrown error, 3 empty
        // token response or image download or decode failure.
        QrCodeResult result = new QrCodeResult();

        if (NetworkStateUtil.isNetworkAvailable()) {
            //获取到网络可用
            HttpClient httpClient = new HttpClient();
            httpClient.setTimeout(10000L);

            String model = Build.MODEL;
            // Spaces are stripped before building the URL, e.g. a model "Pixel 7" is sent as
            // "Pixel7".
            if (model.contains(" ")) {
                model = model.replaceAll(" ", "");
            }

            String getTokenUrl = NativeStringBridge.getQrLoginTokenUrl(model, AppInfo2.getAppUid(), AppConfig.getChannelName(), AppConfig
                    .getAppIdentifier(), AppConfig.getVersionCodeNumber());

            KwLogger.info("ScanQrCodeMgr", "getTokenUrl url:" + getTokenUrl);
            HttpResult httpResult = httpClient.syncGet(getTokenUrl);

            try {
                String jsonStr = httpResult.dataToUtf8String();
                int httpErrorCode = httpResult.code;
                String errorDescribe = httpResult.errorDescribe;

                if (!TextUtils.isEmpty(jsonStr)) {
                    //不为空
                    JSONObject jsonObject = new JSONObject(jsonStr);

                    // A body without "ret" yields -1, which goes to the code 2 branch just like
                    // any non-zero ret.
                    int errorCode = jsonObject.optInt("ret", -1);

                    if (errorCode == 0) {
                        //正确的网络返回
                        token = jsonObject.optString("token");

                        // A fresh client is used for the image request, with the same 10 second
                        // timeout.
                        httpClient = new HttpClient();
                        httpClient.setTimeout(10000L);
                        KwLogger.info("ScanQrCodeMgr", "url:" + NativeStringBridge.getQrCodeImageUrl(token));
                        httpResult = httpClient.syncGet(NativeStringBridge.getQrCodeImageUrl(token));

                        CgiLogSender.send(new CgiLogSender.CgiLogBuilder("LOGIN").setHttpResult(httpResult)
                                .setLoginMode(14));

                        // Any non-OK or null image response lands on code 3, with the message
                        // built from the token request's error description.
                        if (null != httpResult && httpResult.isOk()) {
                            byte[] imgData = httpResult.data;
                            if (null != imgData) {
                                // BitmapFactory returns null for bytes it cannot decode, and that
                                // ends as code 3.
                                Bitmap bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                                if (null != bitmap) {
                                    result.setBitmap(bitmap);
                                    result.setCode(0);
                                    result.setMessage("获取成功");
                                } else {
                                    //解析二维码图片出错
                                    result.setCode(3);
                                    result.setMessage("code: 3 " + errorDescribe);
                                    KwLogger.error("ScanQrCodeMgr", "getQrCodeImage error CODE_IMAGE_ERROR");
                                }
                            } else {
                                //解析二维码图片出错
                                result.setCode(3);
                                result.setMessage("code: 3 " + errorDescribe);
                                KwLogger.error("ScanQrCodeMgr", "getQrCodeImage error CODE_IMAGE_ERROR");
                            }
                        } else {
                            //解析二维码图片出错
                            result.setCode(3);
                            result.setMessage("code: 3 " + errorDescribe);
                            KwLogger.error("ScanQrCodeMgr", "getQrCodeImage error CODE_IMAGE_ERROR");
                        }
                    } else {
                        //返回code非 0
                        result.setCode(2);
                        // The message carries the HTTP status of the token request, not the ret
                        // value that failed.
                        result.setMessage("code: " + httpErrorCode + " " + errorDescribe);
                        //记录过程的log
                        KwLogger.error("ScanQrCodeMgr", "getQrCodeImage error ret code:" + httpErrorCode + "  message:" +
                                errorDescribe);
                    }
                } else {
                    //返回空的
                    result.setCode(3);
                    result.setMessage("code: " + httpErrorCode + " " + errorDescribe);
                    KwLogger.error("ScanQrCodeMgr", "getQrCodeImage error jsonStr empty");
                }
            } catch (Throwable e) {
                //同上
                result.setCode(2);
                result.setMessage("解析异常");
                KwLogger.error("ScanQrCodeMgr", "getQrCodeImage error e:" + e.getMessage());
            }
        } else {
            //网络不可用 提示网络不可用
            result.setCode(1);
            result.setMessage("网络无连接");
            KwLogger.error("ScanQrCodeMgr", "getQrCodeImage error网络无连接");
        }

        return result;
    }

    /**
     * 扫码结果结果查询
     */
    @NonNull
    public LoginStatus checkLoginResult() {

        LoginStatus result = new LoginStatus();

        // Without a token no request is made and code 5 is returned at once.
        if (TextUtils.isEmpty(token)) {
            //提示先取二维码
            result.setCode(5);
            result.setMessage("请先获取登录二维码");
            return result;
        }
        // Cleared before each request so that only a cancel made during this check stops it.
        cancelled = false;

        HttpClient httpClient = new HttpClient();
        httpClient.setTimeout(10000L);
        String checkResultUrl = NativeStringBridge.getQrLoginCheckUrl(token, "?callback=callback");
        KwLogger.info("ScanQrCodeMgr", "checkResult url:" + checkResultUrl);
        HttpResult httpResult = httpClient.syncGet(checkResultUrl);

        CgiLogSender.send(new CgiLogSender.CgiLogBuilder("LOGIN").setHttpResult(httpResult)
                .setLoginMode(14));
        // A cancelled check returns a status whose code was never set, so it reads as 0 with no
        // message.
        if (cancelled) {
            return result;
        }

        try {
            //有对接内容
            if (httpResult.isOk() && httpResult.dataToUtf8String() != null) {
                String jsonStr = httpResult.dataToUtf8String();
                KwLogger.info("ScanQrCodeMgr", "checkResult json:" + jsonStr);
                if (!TextUtils.isEmpty(jsonStr)) {
                    //不为空 正常返回
                    if (jsonStr.startsWith("<HTML>")) {
                        //网络数据异常
                        result.setCode(4);
                        result.setMessage("数据异常");
                        KwLogger.error("ScanQrCodeMgr", "checkResult error:数据异常");
                    } else {
                        //正常json
                        String processStr = jsonStr.replaceAll("\\/\\*[^(\\*\\/.*\\/\\*)]*\\*\\/", "");
                        // Together with the next line this unwraps the callback wrapper, e.g.
                        // callback({"ret":1001}); becomes {"ret":1001}.
                        processStr = processStr.replaceFirst("callback\\s*\\(\\s*\\{", "{");
                        processStr = processStr.replaceAll("\\}\\s*\\)\\;\\s*", "}");
                        LoginResultHandler.JsonCheckResult checkResult = LoginResultHandler.checkJsonState
                                (processStr);
                        int errCode = checkResult.ret;
                        switch (errCode) {
                            case 0: //登录成功
                                // Clearing the token makes any later check return 5 until
                                // fetchQrCodeImage runs again.
                                token = null; //销毁本次取到的token
                                JSONObject userInfoJson = checkResult.userInfoJson;
                                UserInfoServiceHolder.getInstance().onJsonReceived(userInfoJson);
                                //传递给外面
                                result.setCode(1);
                                result.setMessage("登录成功");
                                break;
                            // 1001 means the code was scanned or shown but not yet confirmed, so
                            // the caller should keep polling.
                            case 1001: //等待确认
                                result.setCode(2);
                                result.setMessage("等待确认");
                                break;
                            // Every other ret value, including unknown ones, is reported as an
                            // expired QR code.
                            default:
                                result.setCode(3);
                                result.setMessage("二维码已失效");
                                break;

                        }
                    }
                } else {
                    //返回空的
                    String errorDescribe = httpResult.errorDescribe;
                    int errorCode = httpResult.code;
                    // The description and HTTP code are joined with no separator here, while the
                    // branch below uses ", ".
                    String errorMessage = errorDescribe + errorCode;
                    result.setCode(4);
                    result.setMessage(errorMessage);
                    KwLogger.error("ScanQrCodeMgr", "checkResult  error:" + errorMessage);
                }
            } else {
                //同上  没有本次请求可用数据，网络异常build出来的异常信息判空
                String errorDescribe = httpResult.errorDescribe;
                int errorCode = httpResult.code;
                String errorMessage = errorDescribe + ", " + errorCode;
                result.setCode(4);
                result.setMessage("net error: " + errorMessage);
                KwLogger.error("ScanQrCodeMgr", "checkResult  error:" + errorMessage);
            }
        } catch (Throwable e) {
            //json解析异常
            result.setCode(4);
            result.setMessage("result null");
            KwLogger.error("ScanQrCodeMgr", "checkResult Throwable  e:" + e.getMessage());
        }
        return result;
    }

}
