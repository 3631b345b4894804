package app.network;

/**
 * Network status source that an App subclass hands out through App.createAppConfig. When one is
 * given, NetworkState asks it instead of the system's connectivity service.
 */
public interface NetworkProvider {
    /**
     * @return whether the network can be used now
     */
    boolean isAvailable();
}
