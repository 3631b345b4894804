package cn.zenrevik.autosdk;

/**
 * Told when the connection to the music box's background service (AutoSdkServiceConnection)
 * comes up or goes down.
 */
public interface ConnectionCallback {
    void onConnectionChanged(boolean connected);
}
