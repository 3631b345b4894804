package api;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.open.DataCallback;

import app.ads.CounterHolder;

/**
 * Client of the server's free (ad-free) mode switch, which the pay page's "exit_free_mode" calls.
 *
 * Stand-in: no line of this program builds the switch's URL (the URL builders are hidden native
 * code and none of them is named for it), so no request is sent. Every call answers failure
 * (code CODE_UNAVAILABLE, no data); the caller then leaves the free mode state as it is.
 */
public final class FreeModeApi {
    /** The code every answer carries: the free mode service cannot be reached from here. */
    public static final int CODE_UNAVAILABLE = -1;

    private FreeModeApi() {
    }

    /**
     * Asks the server to switch free mode (0 off) for the holder of token.
     */
    public static void switchFreeMode(int mode, String token, DataCallback<CounterHolder> callback) {
        KwLogger.info("FreeModeApi", "switchFreeMode mode:" + mode + " not available");
        if (callback == null) {
            return;
        }
        ApiResult<CounterHolder> result = new ApiResult<>();
        result.setCode(CODE_UNAVAILABLE);
        result.setMessage("free mode service unavailable");
        callback.deliver(result);
    }
}
