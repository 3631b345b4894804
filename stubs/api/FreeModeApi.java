/*
 * Stand-in for the free (ad-free) mode service: switching free mode, binding the device and its
 * configuration, which no address in this program reaches (no URL builder is named for them).
 * Every switch answers failure, and binding and the configuration leave the state as it is.
 */
package api;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.open.DataCallback;

import app.ads.CounterHolder;

/**
 * Client of the server's free (ad-free) mode: the switch the pay page's "exit_free_mode" calls,
 * and the binding and configuration AdManager asks for. No request is sent; the caller then
 * leaves the free mode state as it is.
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

    /** Binds the device to the free mode service. */
    public static void bind() {
        KwLogger.info("FreeModeApi", "bind: free mode service unavailable");
    }

    /** Fetches the free mode configuration. */
    public static void requestConfig() {
        KwLogger.info("FreeModeApi", "requestConfig: free mode service unavailable");
    }
}
