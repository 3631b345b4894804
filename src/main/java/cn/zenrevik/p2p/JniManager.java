/*
 * Exposes native calls that turn a rid into a URL, directly, through a proxy host and port, or
 * over HTTPS; kwekey and then p2p are loaded when the class initialises.
 */
package cn.zenrevik.p2p;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.NativeLibLoader;

public class JniManager {
    static {
        KwLogger.info("kuwolog", "JniManager p2p 2496p2p");
        NativeLibLoader.loadLibrary("kwekey");
        NativeLibLoader.loadLibrary("p2p");
    }

    public static native String kwRidToUrl(String rid);

    public static native String kwRidToUrlProxy(String rid,String proxyHost, int proxyPort);

    public static native String kwRidToUrlHttps(String rid);
}
