/*
 * Two entry points feed onLoginResult. parseResult decodes an HTTP login response into a string
 * map and builds the user through generateUserInfo and fillUpVipInfo2. setJsonLoginResult reads an
 * already parsed object of the shape that checkJsonState accepts. Both read the inherited type and
 * userInfo given at construction, and on success hand the new UserInfo to UserInfoServiceHolder
 * and UserInfoDataRWHelper before reporting. Failures are described by buildErrorInfoWithResult as
 * an ampersand-joined string sent to LogSender and LogReporter. onLoginResult posts the outcome
 * through UserInfoMessageHelper and, for failed auto logins, may change the service status.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.ServiceLocator;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.LogSender;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.sevicelevel.LogReporter;
import cn.zenrevik.base.log.sevicelevel.bean.LoginLog;
import cn.zenrevik.base.util.JsonUtil;
import cn.zenrevik.base.util.MainThreadUtil;
import cn.zenrevik.base.util.NumberParser;
import cn.zenrevik.base.util.ResponseDecoder;
import cn.zenrevik.open.inner.ErrorCode;

import java.util.Map;

import org.json.JSONObject;

/**
 * Turns a login response into a UserInfo, stores it and reports the outcome through
 * onLoginResult. The inherited type is the login type given at construction; types 0 and 1 count
 * as auto login.
 */
public class LoginResultHandler extends AbstractUserFavorite {
    /**
     * The three public getters wrap the private message builders so they can be passed as method
     * references to MainThreadUtil.logLazy; each message names a method that must run on the main
     * thread.
     */
    public static Object getOnLoginResultMessage() {
        return onLoginResultMessage();
    }

    public static Object getParseResultMessage() {
        return parseResultMessage();
    }

    public static Object getSetJsonLoginResultMessage() {
        return setJsonLoginResultMessage();
    }

    /**
     * Appends the label and value only when the value is non-empty, so absent fields leave no key
     * behind. For example, label "&MSG=" with value "bad" adds "&MSG=bad", while a null or empty
     * value adds nothing. A null builder is logged and nothing is appended.
     */
    private static void appendIfValueNotEmpty(StringBuilder sb,
            String itemName,
            @Nullable String value) {
        if (sb == null) {
            KwLogger.error("LoginResultHandler", "appendIfValueNotEmpty, sb is null");
        } else if (!TextUtils.isEmpty(value)) {
            sb.append(itemName);
            sb.append(value);
        }
    }

    /**
     * Pre-checks a raw login JSON string. A string that does not parse leaves ret at -1 and
     * userInfoJson null. ret 0 with a "userInfo" object and a non-empty "sid" keeps ret 0 and
     * stores the whole top-level object, not the nested part, in userInfoJson; ret 0 with an empty
     * sid becomes -1. Any other ret, such as 5, passes through with userInfoJson null, as does ret
     * 0 without a userInfo object. Example: {"ret":0,"sid":"s","userInfo":{}} gives ret 0, since
     * an empty object still counts.
     */
    @NonNull
    public static JsonCheckResult checkJsonState(String json) {
        KwLogger.debug("LoginResultHandler",
                "LOGIN---LoginResultHandler-checkJsonState-json empty:" + TextUtils.isEmpty(json));
        JsonCheckResult ret = new JsonCheckResult();
        JSONObject userInfoJson = null;
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(json);
        } catch (Exception ignored) {
        }
        // -1 is the failure value whenever the text is not a JSON object or has no usable integer
        // "ret".
        int retCode = -1;
        if (jsonObj != null) {
            userInfoJson = jsonObj.optJSONObject("userInfo");
            retCode = jsonObj.optInt("ret", -1);
        }
        // The result only counts as valid when it carries user info and a sid.
        if (jsonObj != null && retCode == 0 && userInfoJson != null) {
            if (!TextUtils.isEmpty(jsonObj.optString("sid"))) {
                ret.userInfoJson = jsonObj;
            } else {
                retCode = -1;
            }
        } else if (jsonObj != null && retCode == -1) {
            TextUtils.isEmpty(jsonObj.optString("msg"));
        }
        ret.ret = retCode;
        return ret;
    }

    private static Object onLoginResultMessage() {
        return "LoginResultHandler-onLoginResult() must run in mainThread!";
    }

    private static Object parseResultMessage() {
        return "LoginResultHandler-parseResult(HttpResult) must run in mainThread!";
    }

    private static Object setJsonLoginResultMessage() {
        return "LoginResultHandler-setJsonLoginResult(JSONObject) must run in mainThread!";
    }

    /**
     * The type given here drives isAutoLogin, the credential keys in buildErrorInfoWithResult and
     * getActTypeName. The userInfo is read later for the bind type on auto login and for the name
     * and password on type 2.
     */
    public LoginResultHandler(UserInfo userInfo, int actType) {
        super(userInfo, actType);
        KwLogger.info("LoginResultHandler", "LOGIN---LoginResultHandler-actType:" + actType);
    }

    /**
     * Replaces the VIP info of the result with a new VipInfo filled from the flat response map.
     * Each numeric key is set only when NumberParser.isInteger accepts it, so missing or
     * non-numeric values leave the VipInfo defaults. isNewUser is set only when present, and is
     * true only for the exact text "true". updateDc selects the dcmp3, dcmkv and dcape keys
     * instead of mp3, mkv and ape. generateUserInfo passes isAutoLogin(), so types 0 and 1 read
     * the dc keys.
     */
    private void fillUpVipInfo2(Map<String, String> map, boolean updateDc, UserInfo loginResultUserInfo) {
        KwLogger.info("LoginResultHandler", "LOGIN---LoginResultHandler-fillUpVipInfo()");
        if (!TextUtils.isEmpty(map.get("isNewUser"))) {
            loginResultUserInfo.setNewUser("true".equals(map.get("isNewUser")));
        }
        cn.zenrevik.base.bean.VipInfo vipInfo = new cn.zenrevik.base.bean.VipInfo();
        if (NumberParser.isInteger(map.get("vip_lev"))) {
            vipInfo.setVipLevel(
                    NumberParser.parseIntOr(map.get("vip_lev"), 0));
        }
        if (NumberParser.isInteger(map.get("vip_type"))) {
            vipInfo.setVipType(
                    NumberParser.parseIntOr(map.get("vip_type"), -1));
        }
        if (NumberParser.isInteger(map.get("vip_expire"))) {
            vipInfo.setVipExpire(
                    NumberParser.parseIntOr(map.get("vip_expire"), 0));
        }
        if (!TextUtils.isEmpty(map.get("next_avail_date"))) {
            vipInfo.setNextAvailDate(map.get("next_avail_date"));
        }
        if (updateDc) {
            if (NumberParser.isInteger(map.get("dcmp3"))) {
                vipInfo.setMp3(
                        NumberParser.parseIntOr(map.get("dcmp3"), 0));
            }
            if (NumberParser.isInteger(map.get("dcmkv"))) {
                vipInfo.setMkv(
                        NumberParser.parseIntOr(map.get("dcmkv"), 0));
            }
            if (NumberParser.isInteger(map.get("dcape"))) {
                vipInfo.setApe(
                        NumberParser.parseIntOr(map.get("dcape"), 0));
            }
        } else {
            if (NumberParser.isInteger(map.get("mp3"))) {
                vipInfo.setMp3(
                        NumberParser.parseIntOr(map.get("mp3"), 0));
            }
            if (NumberParser.isInteger(map.get("mkv"))) {
                vipInfo.setMkv(
                        NumberParser.parseIntOr(map.get("mkv"), 0));
            }
            if (NumberParser.isInteger(map.get("ape"))) {
                vipInfo.setApe(
                        NumberParser.parseIntOr(map.get("ape"), 0));
            }
        }
        loginResultUserInfo.setVipInfo(vipInfo);
    }

    /**
     * Builds a UserInfo from the response map, whose "userInfo" entry is a nested JSON string. A
     * null or "{}" entry is logged as a failure and returns null, which parseResult reports as a
     * server error. A zero uid or a parse failure is also logged as a failure, but the partly
     * filled object is still returned.
     */
    private UserInfo generateUserInfo(Map<String, String> map) {
        KwLogger.info("LoginResultHandler", "LOGIN---LoginResultHandler-generateUserInfo()");
        // The nested user object arrives as a JSON string inside the flat map; the sid and bind
        // fields are read from the map itself.
        String str_userInfo = map.get("userInfo");
        if (str_userInfo == null || str_userInfo.equals("{}")) {
            KwLogger.error(
                    "LOGIN---LoginResultHandler-userinfo\u6570\u636e:", str_userInfo);
            String logInfo = buildErrorInfo(map, "userInfo is null");
            LogSender.send(LogDef.LogType.LOGIN.name(), logInfo, 900);
            LogReporter.logLoginEvent(LoginLog.LogType.LoginFail, logInfo);
            return null;
        }
        UserInfo loginResultUserInfo = new UserInfo();
        // Stays true unless every step of the try block completes. An exception anywhere,
        // including inside fillUpVipInfo2, therefore leads to the failure report below, while the
        // partly filled object is still returned.
        boolean isJsonException = true;
        try {
            JSONObject jsonObj = new JSONObject(str_userInfo);
            // Each field is copied only when its text is non-empty, otherwise the UserInfo default
            // is kept. followCnt, score and gender are tested as strings but read with optInt,
            // which yields 0 for text that is not a number; fansCnt stays a string.
            if (!TextUtils.isEmpty(jsonObj.optString("birthday"))) {
                loginResultUserInfo.setBirthday(jsonObj.optString("birthday"));
            }
            if (!TextUtils.isEmpty(jsonObj.optString("pwdEmail"))) {
                loginResultUserInfo.setPwdEmail(jsonObj.optString("pwdEmail"));
            }
            if (!TextUtils.isEmpty(jsonObj.optString("sysTag"))) {
                loginResultUserInfo.setSysTag(jsonObj.optString("sysTag"));
            }
            if (!TextUtils.isEmpty(jsonObj.optString("constellation"))) {
                loginResultUserInfo.setConstellation(jsonObj.optString("constellation"));
            }
            if (!TextUtils.isEmpty(jsonObj.optString("followCnt"))) {
                loginResultUserInfo.setFollowCnt(jsonObj.optInt("followCnt"));
            }
            if (!TextUtils.isEmpty(jsonObj.optString("resource"))) {
                loginResultUserInfo.setResource(jsonObj.optString("resource"));
            }
            if (!TextUtils.isEmpty(jsonObj.optString("score"))) {
                loginResultUserInfo.setScore(jsonObj.optInt("score"));
            }
            if (!TextUtils.isEmpty(jsonObj.optString("qrCode"))) {
                loginResultUserInfo.setQrCode(jsonObj.optString("qrCode"));
            }
            if (!TextUtils.isEmpty(jsonObj.optString("passwordAnswer"))) {
                loginResultUserInfo.setPasswordAnswer(jsonObj.optString("passwordAnswer"));
            }
            if (!TextUtils.isEmpty(jsonObj.optString("regtm"))) {
                loginResultUserInfo.setRegTime(jsonObj.optString("regtm"));
            }
            if (!TextUtils.isEmpty(jsonObj.optString("passwordQuestion"))) {
                loginResultUserInfo.setPasswordQuestion(jsonObj.optString("passwordQuestion"));
            }
            if (!TextUtils.isEmpty(jsonObj.optString("residentCity"))) {
                loginResultUserInfo.setResidentCity(jsonObj.optString("residentCity"));
            }
            if (!TextUtils.isEmpty(jsonObj.optString("address"))) {
                loginResultUserInfo.setAddress(jsonObj.optString("address"));
            }
            if (!TextUtils.isEmpty(jsonObj.optString("fansCnt"))) {
                loginResultUserInfo.setFansCnt(jsonObj.optString("fansCnt"));
            }
            if (!TextUtils.isEmpty(jsonObj.optString("gender"))) {
                loginResultUserInfo.setGender(jsonObj.optInt("gender"));
            }
            if (!TextUtils.isEmpty(jsonObj.optString("qq"))) {
                loginResultUserInfo.setQq(jsonObj.optString("qq"));
            }
            if (!TextUtils.isEmpty(jsonObj.optString("pwdPhone"))) {
                loginResultUserInfo.setPwdPhone(jsonObj.optString("pwdPhone"));
            }
            if (!TextUtils.isEmpty(jsonObj.optString("signature"))) {
                loginResultUserInfo.setSignature(jsonObj.optString("signature"));
            }
            // uid goes through NumberParser with fallback 0, so a missing or non-numeric uid
            // leaves 0 and triggers the failure report after the try block.
            if (!TextUtils.isEmpty(jsonObj.optString("uid"))) {
                loginResultUserInfo.setUid(
                        NumberParser.parseIntOr(jsonObj.optString("uid"), 0));
            }
            if (!TextUtils.isEmpty(jsonObj.optString("name"))) {
                loginResultUserInfo.setUserName(jsonObj.optString("name"));
            }
            if (!TextUtils.isEmpty(jsonObj.optString("password"))) {
                loginResultUserInfo.setPassword(jsonObj.optString("password"));
            }
            // The session id comes from the outer map, not the nested user object, and fills both
            // sessionId and sid.
            if (!TextUtils.isEmpty(map.get("sid"))) {
                loginResultUserInfo.setSessionId(map.get("sid"));
                loginResultUserInfo.setSid(map.get("sid"));
            }
            if (!TextUtils.isEmpty(jsonObj.optString("level"))) {
                loginResultUserInfo.setLevel(
                        NumberParser.parseIntOr(jsonObj.optString("level"), 0));
            }
            if (!TextUtils.isEmpty(jsonObj.optString("pic300"))) {
                loginResultUserInfo.setPic300(jsonObj.optString("pic300"));
            }
            if (!TextUtils.isEmpty(jsonObj.optString("pic"))) {
                loginResultUserInfo.setPic(jsonObj.optString("pic"));
            }
            if (!TextUtils.isEmpty(jsonObj.optString("nickName"))) {
                loginResultUserInfo.setNickName(jsonObj.optString("nickName"));
            }
            String strBindType = map.get("bindType");
            String strBindMobile = map.get("bindMobile");
            // An explicit bindType wins. Otherwise a non-empty bindMobile means BIND_TYPE_MOBILE,
            // and no bindMobile means BIND_TYPE_DEFAULT. bindMobile itself is stored even when
            // empty or null.
            if (TextUtils.isEmpty(strBindType)) {
                if (!TextUtils.isEmpty(strBindMobile)) {
                    loginResultUserInfo.setBindType(UserInfo.BIND_TYPE_MOBILE);
                } else {
                    loginResultUserInfo.setBindType(UserInfo.BIND_TYPE_DEFAULT);
                }
            } else {
                loginResultUserInfo.setBindType(strBindType);
            }
            loginResultUserInfo.setBindMobile(strBindMobile);
            // A DEFAULT result is then refined: auto logins take the bind type of the
            // constructor's userInfo, and type 6 forces mobile. Example: type 6 with no bindType
            // and no bindMobile goes to DEFAULT, then to MOBILE, while type 2 in the same case
            // stays DEFAULT.
            if (UserInfo.BIND_TYPE_DEFAULT.equals(loginResultUserInfo.getBindType())) {
                if (isAutoLogin()) {
                    loginResultUserInfo.setBindType(userInfo.getBindType());
                } else if (this.type == 6) {
                    loginResultUserInfo.setBindType(UserInfo.BIND_TYPE_MOBILE);
                }
            }
            fillUpVipInfo2(map, isAutoLogin(), loginResultUserInfo);
            // Login state and success status are set only when the try block gets this far without
            // throwing.
            loginResultUserInfo.setLoginState(1);
            loginResultUserInfo.setLoginStatus(UserInfo.LOGIN_STATUS_SUCCESS);
            isJsonException = false;
        } catch (Throwable e) {
            KwLogger.error("LoginResultHandler",
                    "LOGIN---LoginResultHandler-generateUserInfo : " + e.getMessage());
        }
        // A zero uid and an exception are both logged and reported as LoginFail. Unlike the empty
        // userInfo case, the object is returned, so parseResult goes on to publish and save it as
        // a success.
        if (loginResultUserInfo.getUid() == 0 || isJsonException) {
            KwLogger.error("LoginResultHandler",
                    "LOGIN---LoginResultHandler-generateUserInfo()-userInfo.getUid() == 0 || isJSONException");
            String logInfo2 = buildErrorInfo(map, "userInfo.getUid()==0|isJSONException");
            LogSender.send(LogDef.LogType.LOGIN.name(), logInfo2, 900);
            LogReporter.logLoginEvent(LoginLog.LogType.LoginFail, logInfo2);
        }
        return loginResultUserInfo;
    }

    private String buildErrorInfo(@Nullable Map<String, String> map, String errDesc) {
        return buildErrorInfoWithResult(map, errDesc, null);
    }

    /**
     * Builds the failure description sent to LogSender and LogReporter. Example: type 2, errDesc
     * "x", no HTTP result, a map with msg "bad", and a user named "bob" give
     * "ERRDESC=x&MSG=bad&LOGINTYPE=2&USERNAME=bob". HTTP fields are added only when there is a
     * result, map fields only when non-empty, and LOGINTYPE is always added.
     */
    private String buildErrorInfoWithResult(@Nullable Map<String, String> map,
            String errDesc,
            @Nullable HttpResult httpResult) {
        StringBuilder sb = new StringBuilder();
        sb.append("ERRDESC=");
        sb.append(errDesc);
        if (httpResult != null) {
            sb.append("&HTTP_CODE=");
            sb.append(httpResult.code);
            sb.append("&HTTP_RESPONSE=");
            sb.append(httpResult.serverResponseCode);
            sb.append("&HTTP_DESC=");
            sb.append(httpResult.errorDescribe);
        }
        if (map != null) {
            appendIfValueNotEmpty(sb, "&MSG=", map.get("msg"));
            appendIfValueNotEmpty(sb, "&TEXT=", map.get("text"));
            appendIfValueNotEmpty(sb, "&ERRINF=", map.get("errinf"));
            appendIfValueNotEmpty(sb, "&ENUM=", map.get("enum"));
            appendIfValueNotEmpty(sb, "&STATUS=", map.get("status"));
        }
        sb.append("&LOGINTYPE=");
        sb.append(this.type);
        if (userInfo != null) {
            // Adds the credentials that belong to the current login type.
            switch (type) {
                case 2:
                    appendIfValueNotEmpty(sb, "&USERNAME=", userInfo.getUserName());
                    break;
                case 0:
                case 1:
                    // Types 0 and 1 append UID and SID without the empty check used by the other
                    // cases.
                    sb.append("&UID=");
                    sb.append(userInfo.getUid());
                    sb.append("&SID=");
                    sb.append(userInfo.getSessionId());
                    break;
                case 6:
                    appendIfValueNotEmpty(sb, "&PHONE=", userInfo.getPhone());
                    appendIfValueNotEmpty(sb, "&TM=", userInfo.getTm());
                    break;
                case 8:
                    // Types 8 and 15 take their values from the inherited title, artist, album and
                    // coverUrl fields. Any other type, such as 3, adds no credential keys.
                    appendIfValueNotEmpty(sb, "&APPID=", title);
                    appendIfValueNotEmpty(sb, "&TOKEN=", artist);
                    appendIfValueNotEmpty(sb, "&KEY=", album);
                    break;
                case 15:
                    appendIfValueNotEmpty(sb, "&APPID=", title);
                    appendIfValueNotEmpty(sb, "&UUID=", coverUrl);
                    break;
            }

        }
        return sb.toString();
    }

    /**
     * Maps a type to its UserInfo login type constant. Types without a case, such as 7 or 15, give
     * the empty string, which parseResult then stores as the login type.
     */
    public static String getActTypeName(int type) {
        String kwLoginType = "";
        switch (type) {
            case 0:
                kwLoginType = UserInfo.LOGIN_TYPE_AUTO;
                break;
            case 2:
                kwLoginType = UserInfo.LOGIN_TYPE_ACCOUNT;
                break;
            case 3:
                kwLoginType = UserInfo.LOGIN_TYPE_EMAIL;
                break;
            case 4:
                kwLoginType = UserInfo.LOGIN_TYPE_QQ;
                break;
            case 5:
                kwLoginType = UserInfo.LOGIN_TYPE_WX;
                break;
            case 6:
                kwLoginType = UserInfo.LOGIN_TYPE_PHONE;
                break;
            case 8:
                kwLoginType = UserInfo.LOGIN_TYPE_WEIBO;
                break;
            case 1:
                kwLoginType = UserInfo.LOGIN_TYPE_NORMAL;
                break;
        }
        return kwLoginType;
    }

    public boolean isAutoLogin() {
        return this.type == 1 || this.type == 0;
    }

    /**
     * Publishes the outcome and, for auto logins, decides the service status. On success the
     * temporary play uid and sid are cleared; type 0 sends the login message with "online", while
     * other types send SUCCESS. On failure, an empty type becomes HTTPERROR, and "99" is replaced
     * by the message and code of SIDERROR before sending.
     */
    public void onLoginResult(boolean suc, String retMsg, String retErrType) {
        MainThreadUtil.logLazy(LoginResultHandler::getOnLoginResultMessage);
        boolean isAutoLoginAction = isAutoLogin();
        KwLogger.debug("LoginResultHandler",
                "LOGIN---LoginResultHandler-onLoginResult-suc:" + suc + " msg:" + retMsg
                        + " retErrType:" + retErrType + " actType:" + this.type
                        + " isAutoLoginAction:" + isAutoLoginAction);
        if (suc) {
            ServiceLocator.getSettingMgr().clearTempPlayUidAndSid();
            if (this.type == 0) {
                UserInfoMessageHelper.sendLoginMessage(true, "online");
            } else {
                UserInfoMessageHelper.sendOnLoginMessage(true,
                        ErrorCode.LoginErrorCode.SUCCESS.getMessage(), ErrorCode.LoginErrorCode.SUCCESS.getCode());
            }
        } else {
            String errType = retErrType;
            if (TextUtils.isEmpty(retErrType)) {
                errType = ErrorCode.LoginErrorCode.HTTPERROR.getCode();
            }
            if ("99".equals(errType)) {
                UserInfoMessageHelper.sendOnLoginMessage(false,
                        ErrorCode.LoginErrorCode.SIDERROR.getMessage(), ErrorCode.LoginErrorCode.SIDERROR.getCode());
            } else {
                UserInfoMessageHelper.sendOnLoginMessage(false, retMsg, errType);
            }
            // A failed auto login only logs out when the failure is not caused by network or server errors.
            if (isAutoLoginAction) {
                // The message is matched by exact text, and the log tag marks this case as a
                // network error.
                if ("网络错误".equals(retMsg)) {
                    KwLogger.debug("LoginResultHandler",
                            "LOGIN---LoginResultHandler-netError-from-msg-return");
                } else if (ErrorCode.LoginErrorCode.HTTPERROR.getCode().equals(retErrType)) {
                    KwLogger.debug("LoginResultHandler",
                            "LOGIN---LoginResultHandler-netError-from-HTTPERROR-return");
                } else if (ErrorCode.LoginErrorCode.SERVERERROR.getCode().equals(retErrType)) {
                    KwLogger.debug("LoginResultHandler",
                            "LOGIN---LoginResultHandler-netError-from-SERVERERROR-return");
                } else if ("1136".equals(errType)) {
                    KwLogger.debug("LoginResultHandler",
                            "LOGIN---LoginResultHandler-LOGIN_CANCEL_ERROR_CODE-logout");
                    UserInfoServiceHolder.getInstance().onStatusChanged(111, "isAutoLogin-onLoginResult-1136");
                    UserInfoMessageHelper.showAccountCancelled();
                } else {
                    // Every other auto-login failure changes the status to 2, with the message
                    // attached to the reason.
                    KwLogger.warn("LoginResultHandler",
                            "LOGIN---LoginResultHandler-service-return-false msg:" + retMsg
                                    + "  retErrType:" + errType);
                    UserInfoServiceHolder.getInstance()
                            .onStatusChanged(2, "isAutoLogin-onLoginResult:" + retMsg);
                }
            }
        }
    }

    /**
     * Parses a login HTTP response. A missing body or a non-OK result is HTTPERROR, and a body
     * that does not become a map is SERVERERROR. A map with neither "ret" nor "result" is also
     * SERVERERROR, unless its status is 1136 with a message. A "ret" or "result" other than "succ"
     * is a login failure carrying msg, enum and status; otherwise the user is built, stored and
     * saved. Every path ends in exactly one onLoginResult call.
     */
    public void parseResult(HttpResult httpResult) {
        MainThreadUtil.logLazy(LoginResultHandler::getParseResultMessage);
        KwLogger.info("LoginResultHandler", "LOGIN---LoginResultHandler-parseResult actType = " + this.type);
        String _data = null;
        // Only a non-null, OK result is read. Any other result leaves _data null and takes the
        // HTTPERROR path, whose description includes the HTTP code and description when a result
        // exists.
        if (httpResult != null && httpResult.isOk()) {
            _data = httpResult.dataToUtf8String();
        }
        if (_data == null) {
            KwLogger.error("LoginResultHandler",
                    "LOGIN---LoginResultHandler-parse-network error : " + (httpResult == null ? ""
                            : httpResult.code + " " + httpResult.errorDescribe) + " isAutoLogin:"
                            + isAutoLogin());
            String logInfo = buildErrorInfoWithResult(null, "网络错误: "
                            + (httpResult == null ? "" : (httpResult.code + " " + httpResult.errorDescribe)),
                    httpResult);
            LogSender.send(LogDef.LogType.LOGIN.name(), logInfo, 8);
            LogReporter.logLoginEvent(LoginLog.LogType.LoginFail, logInfo);
            onLoginResult(false, ErrorCode.LoginErrorCode.HTTPERROR.getMessage(),
                    ErrorCode.LoginErrorCode.HTTPERROR.getCode());
            return;
        }
        // httpResult is non-null here, since _data is only set from an OK result.
        KwLogger.info("LoginResultHandler",
                "LOGIN---LoginResultHandler-parse-net-ret=" + httpResult.isOk() + " data=" + _data
                        .replaceAll("\r\n", ""));
        // The body is decoded by ResponseDecoder before it becomes a map, and CRLF pairs are
        // removed before parsing.
        String userInfoDate = ResponseDecoder.decode(_data);
        KwLogger.info("LoginResultHandler", "parseResult userInfoDate decoded");
        Map<String, String> map = JsonUtil.jsonToMap(userInfoDate.replaceAll("\r\n", ""));
        if (map == null) {
            String logInfo2 = buildErrorInfo(null, "服务器返回错误");
            LogSender.send(LogDef.LogType.LOGIN.name(), logInfo2, 900);
            LogReporter.logLoginEvent(LoginLog.LogType.LoginFail, logInfo2);
            KwLogger.error("LoginResultHandler",
                    "LOGIN---LoginResultHandler-parse-system error isAutoLogin:" + isAutoLogin());
            onLoginResult(false, ErrorCode.LoginErrorCode.SERVERERROR.getMessage(),
                    ErrorCode.LoginErrorCode.SERVERERROR.getCode());
            return;
        }
        // When neither key is present, status 1136 with a message is reported as a failed login
        // with code 1136, which onLoginResult checks for in its auto-login branch; anything else
        // is a server error.
        if (!(map.get("ret") != null || map.get("result") != null)) {
            if ("1136".equals(map.get("status")) && !TextUtils.isEmpty(map.get("msg"))) {
                String logInfo3 = buildErrorInfo(map, "用户不存在");
                LogSender.send(LogDef.LogType.LOGIN.name(), logInfo3, 0);
                LogReporter.logLoginEvent(LoginLog.LogType.LoginFail, logInfo3);
                KwLogger.error("LoginResultHandler",
                        "LOGIN---LoginResultHandler-parse-1136 isAutoLogin:" + isAutoLogin());
                onLoginResult(false, "用户不存在", "1136");
                return;
            }
            String logInfo4 = buildErrorInfo(map, "服务器返回错误");
            LogSender.send(LogDef.LogType.LOGIN.name(), logInfo4, 900);
            LogReporter.logLoginEvent(LoginLog.LogType.LoginFail, logInfo4);
            KwLogger.error("LoginResultHandler", "LOGIN---LoginResultHandler-parse-system error isAutoLogin:" + isAutoLogin());
            onLoginResult(false, ErrorCode.LoginErrorCode.SERVERERROR.getMessage(),
                    ErrorCode.LoginErrorCode.SERVERERROR.getCode());
        } else if ((map.get("ret") == null || !map.get("ret").equals("succ")) && (map.get("result") == null
                || !map.get("result").equals("succ"))) {
            // Reached when at least one key exists but neither equals "succ". For example, ret
            // "succ" with result "fail" still counts as success and skips this branch.
            String retMsg = map.get("msg");
            String retErrType = map.get("enum");
            String retStatus = map.get("status");
            KwLogger.debug("LoginResultHandler",
                    "LOGIN---LoginResultHandler-parse-loginFail-oriInfo-retmsg:" + retMsg
                            + " retErrtype:" + retErrType + " retStatus:" + retStatus + " desc:"
                            + map.get("text"));
            if (TextUtils.isEmpty(retMsg)) {
                retMsg = "登录失败";
            }
            // The error type falls back from enum to status to the SERVERERROR code, and a status
            // of 1157 or 1136 overrides enum. Example: enum "5" with status "1136" gives 1136,
            // while an empty enum and an empty status give the SERVERERROR code.
            if (TextUtils.isEmpty(retErrType)) {
                if (TextUtils.isEmpty(retStatus)) {
                    retErrType = ErrorCode.LoginErrorCode.SERVERERROR.getCode();
                } else {
                    retErrType = retStatus;
                }
            }
            if ("1157".equalsIgnoreCase(retStatus) || "1136".equalsIgnoreCase(retStatus)) {
                retErrType = retStatus;
            }
            String logInfo5 = buildErrorInfo(map, retMsg);
            // In this branch the outcome is reported before LogReporter, and nothing goes to
            // LogSender.
            onLoginResult(false, retMsg, retErrType);
            LogReporter.logLoginEvent(LoginLog.LogType.LoginFail, logInfo5);
        } else {
            // The success message is the result value, which is null when success came only from
            // ret; type 0 replaces it with "online".
            String retMsg2 = map.get("result");
            UserInfo loginResultUserInfo = generateUserInfo(map);
            if (loginResultUserInfo == null) {
                KwLogger.info("LoginResultHandler",
                        "LOGIN---LoginResultHandler-parse-Login-actType:" + this.type
                                + " loginResultUserInfo = null");
                onLoginResult(false, ErrorCode.LoginErrorCode.SERVERERROR.getMessage(),
                        ErrorCode.LoginErrorCode.SERVERERROR.getCode());
                return;
            }
            if (this.type == 0) {
                retMsg2 = "online";
            }
            loginResultUserInfo.setLoginType(getActTypeName(this.type));
            // The user is published before the type 2 credential merge below, which then changes
            // the same object before it is saved.
            UserInfoServiceHolder.getInstance().onUserUpdated(loginResultUserInfo);
            boolean isAutoLogin = isAutoLogin();
            // For account logins, the name and password of the constructor's userInfo win when
            // non-empty; otherwise the response values are kept.
            if (!isAutoLogin && this.type == 2) {
                String name = TextUtils.isEmpty(userInfo.getUserName()) ? loginResultUserInfo
                        .getUserName() : userInfo.getUserName();
                String password = TextUtils.isEmpty(userInfo.getPassword())
                        ? loginResultUserInfo.getPassword()
                        : userInfo.getPassword();
                loginResultUserInfo.setUserName(name);
                loginResultUserInfo.setPassword(password);
            }
            // The second argument is true for every type except 0 and 1.
            UserInfoDataRWHelper.saveAllUserData(loginResultUserInfo, !isAutoLogin);
            KwLogger.info("LoginResultHandler",
                    "LOGIN---LoginResultHandler-parse-Login-actType:" + this.type + " ==login succ , uid:"
                            + loginResultUserInfo.getUid());
            onLoginResult(true, retMsg2, "");
        }
    }

    /**
     * Takes the same top-level shape that checkJsonState accepts and builds the user with opt
     * defaults instead of the presence checks in generateUserInfo. The login type is always
     * LOGIN_TYPE_CODE, whatever type was constructed. The VIP media values come from the plain
     * mp3, mkv and ape keys, and a missing bind type becomes "" rather than BIND_TYPE_DEFAULT. A
     * null object is a server error.
     */
    public void setJsonLoginResult(@Nullable JSONObject jsonObject) {
        MainThreadUtil.logLazy(LoginResultHandler::getSetJsonLoginResultMessage);
        KwLogger.debug("LoginResultHandler",
                "LOGIN---LoginResultHandler-setJsonLoginResult-json is null:" + (jsonObject == null));
        if (jsonObject == null) {
            onLoginResult(false, ErrorCode.LoginErrorCode.SERVERERROR.getMessage(),
                    ErrorCode.LoginErrorCode.SERVERERROR.getCode());
            return;
        }
        UserInfo loginResultUserInfo = new UserInfo();
        JSONObject userInfoJson = jsonObject.optJSONObject("userInfo");
        loginResultUserInfo.setUid(userInfoJson.optInt("uid", 0));
        loginResultUserInfo.setSessionId(jsonObject.optString("sid"));
        loginResultUserInfo.setSid(jsonObject.optString("sid"));
        loginResultUserInfo.setLevel(userInfoJson.optInt("level", 0));
        loginResultUserInfo.setPic300(userInfoJson.optString("pic300"));
        loginResultUserInfo.setNickName(userInfoJson.optString("nickName"));
        loginResultUserInfo.setUserName(userInfoJson.optString("name"));

        loginResultUserInfo.setLoginState(1);
        loginResultUserInfo.setLoginStatus(UserInfo.LOGIN_STATUS_SUCCESS);
        loginResultUserInfo.setLoginType(UserInfo.LOGIN_TYPE_CODE);

        String strBindMobile = jsonObject.optString("bindMobile");
        String strBindType = jsonObject.optString("bindType");
        if (TextUtils.isEmpty(strBindType)) {
            if (!TextUtils.isEmpty(strBindMobile)) {
                loginResultUserInfo.setBindType(UserInfo.BIND_TYPE_MOBILE);
            } else {
                loginResultUserInfo.setBindType("");
            }
        } else {
            loginResultUserInfo.setBindType(strBindType);
        }
        loginResultUserInfo.setBindMobile(strBindMobile);

        cn.zenrevik.base.bean.VipInfo vipInfo = new cn.zenrevik.base.bean.VipInfo();
        vipInfo.setVipLevel(userInfoJson.optInt("vip_lev", 0));
        vipInfo.setVipType(userInfoJson.optInt("vip_type", -1));
        vipInfo.setVipExpire(userInfoJson.optInt("vip_expire", 0));
        vipInfo.setNextAvailDate(userInfoJson.optString("next_avail_date"));
        vipInfo.setMp3(userInfoJson.optInt("mp3", 0));
        vipInfo.setMkv(userInfoJson.optInt("mkv", 0));
        vipInfo.setApe(userInfoJson.optInt("ape", 0));
        loginResultUserInfo.setVipInfo(vipInfo);

        loginResultUserInfo.getUid();
        String sid = loginResultUserInfo.getSessionId();
        // An empty sid is the only check after building: it reports a server error, and nothing is
        // published or saved. A zero uid is not rejected here.
        if (TextUtils.isEmpty(sid)) {
            KwLogger.info("LoginResultHandler",
                    "LOGIN---LoginResultHandler-setCodeLoginResult nplogin succ ,and sid is EMPTY!!!");
            onLoginResult(false, ErrorCode.LoginErrorCode.SERVERERROR.getMessage(),
                    ErrorCode.LoginErrorCode.SERVERERROR.getCode());
            return;
        }

        // The user is published before saving, as in parseResult.
        UserInfoServiceHolder.getInstance().onUserUpdated(loginResultUserInfo);
        // Saved with the flag true, as non-auto logins are in parseResult.
        UserInfoDataRWHelper.saveAllUserData(loginResultUserInfo, true);
        KwLogger.info("LoginResultHandler",
                "LOGIN---LoginResultHandler-setCodeLoginResult nplogin succ");
        // The success message is the top-level msg, or an empty string when it is absent.
        onLoginResult(true, jsonObject.optString("msg"), "");
    }

    /**
     * Result of checkJsonState. ret is 0 or the failure code. userInfoJson, despite its name,
     * holds the whole top-level object and is non-null only when ret is 0.
     */
    public static class JsonCheckResult {
        @Nullable
        public JSONObject userInfoJson;
        public int ret;
    }
}
