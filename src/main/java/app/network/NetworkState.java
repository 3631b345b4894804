/*
 * Lazily created process-wide singleton holding the NetworkProvider returned by the application's
 * createAppConfig, and answering and logging network availability checks through it.
 */
package app.network;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.KwLogger;

public class NetworkState {
    private static volatile NetworkState instance = null;
    private NetworkProvider provider;

    private NetworkState() {
        NetworkProvider cfg = App.getInstance().createAppConfig();
        this.provider = cfg;
    }

    /**
     * Double-checked locking: the volatile field makes a fully constructed instance visible to
     * other threads without locking on later calls.
     */
    public static NetworkState getInstance() {
        if (instance == null) {
            synchronized (NetworkState.class) {
                if (instance == null) {
                    instance = new NetworkState();
                }
            }
        }
        return instance;
    }

    public NetworkProvider getProvider() {
        return provider;
    }

    /**
     * Requires a non-null provider; the base App.createAppConfig returns null.
     */
    public boolean isAvailable() {
        boolean result = provider.isAvailable();
        KwLogger.info("NetworkStateUtil", "isAvailable:" + result + "   provider:" + provider);
        return result;
    }
}
