package obvavia.executor;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * The answer to an action the car system asked for (ActionDispatcher) or that the app reports on
 * its own (ActionBroadcaster): a code, a message and, on success, optional data. It travels back
 * as a map (toMap, for the SDK's binder) or as extras of the result broadcast ("kw-code",
 * "kw-message", "kw-data").
 */
public class ActionResult {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_ILLEGAL_ARGUMENT = 1;
    public static final int CODE_LOGIN_REQUIRED = 2;
    public static final int CODE_VIP_REQUIRED = 3;
    public static final int CODE_SVIP_REQUIRED = 4;
    public static final int CODE_INVALID_DATA = 5;
    public static final int CODE_DATA_NOT_FOUND = 6;
    public static final int CODE_NO_DATA = 7;
    public static final int CODE_ALREADY_IN_STATE = 8;
    public static final int CODE_PAGE_ALREADY_OPEN = 9;
    public static final int CODE_ASYNC_TASK_PENDING = 10;
    public static final int CODE_OTHER_ERROR = -1;

    public static final String KEY_CODE = "kw-code";
    public static final String KEY_MESSAGE = "kw-message";
    public static final String KEY_DATA = "kw-data";

    private final int code;
    private final String message;
    private final String data;

    private ActionResult(int code, String message, String data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public static ActionResult success() {
        return new ActionResult(CODE_SUCCESS, "success", null);
    }

    public static ActionResult success(String data) {
        return new ActionResult(CODE_SUCCESS, "success", data);
    }

    public static ActionResult illegalArgument(String message) {
        return new ActionResult(CODE_ILLEGAL_ARGUMENT, message, null);
    }

    public static ActionResult loginRequired() {
        return new ActionResult(CODE_LOGIN_REQUIRED, "login required", null);
    }

    public static ActionResult vipRequired() {
        return new ActionResult(CODE_VIP_REQUIRED, "vip required", null);
    }

    public static ActionResult svipRequired() {
        return new ActionResult(CODE_SVIP_REQUIRED, "super vip required", null);
    }

    public static ActionResult invalidData(String message) {
        return new ActionResult(CODE_INVALID_DATA, message, null);
    }

    public static ActionResult dataNotFound(String message) {
        return new ActionResult(CODE_DATA_NOT_FOUND, message, null);
    }

    public static ActionResult noData() {
        return new ActionResult(CODE_NO_DATA, "no data", null);
    }

    public static ActionResult alreadyInState() {
        return new ActionResult(CODE_ALREADY_IN_STATE, "already in state", null);
    }

    public static ActionResult pageAlreadyOpen() {
        return new ActionResult(CODE_PAGE_ALREADY_OPEN, "page already open", null);
    }

    public static ActionResult asyncTaskPending() {
        return new ActionResult(CODE_ASYNC_TASK_PENDING, "running, the result is broadcast", null);
    }

    public static ActionResult otherError(String message) {
        return new ActionResult(CODE_OTHER_ERROR, message, null);
    }

    /** The result as the SDK binder returns it; a null result gives an empty map. */
    public static Map<String, Object> toMap(ActionResult result) {
        Map<String, Object> map = new HashMap<>();
        if (result != null) {
            map.put(KEY_CODE, result.code);
            map.put(KEY_MESSAGE, result.message);
            if (result.data != null) {
                map.put(KEY_DATA, result.data);
            }
        }
        return map;
    }

    public void writeToIntent(Intent intent) {
        intent.putExtra(KEY_CODE, code);
        intent.putExtra(KEY_MESSAGE, message);
        if (data != null) {
            intent.putExtra(KEY_DATA, data);
        }
    }

    @Override
    public String toString() {
        return "ActionResult{code=" + code + ", message=" + message + ", data=" + data + "}";
    }
}
