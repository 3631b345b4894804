package cn.zenrevik.mod.mediaSession;

import android.content.ComponentName;
import android.content.Context;
import android.support.v4.media.MediaBrowserCompat;
import android.util.Log;

/**
 * Connects a media browser to the app's own media-session service (KwMediaSessionService), which
 * starts the service and its session; the listener hears when the connection is up.
 */
public class PlaybackHelper {
    private static final String TAG = "PlaybackHelper";

    private final MediaBrowserCompat mediaBrowser;
    private ConnectListener connectListener;

    /** Told when the browser has connected to the session service. */
    public interface ConnectListener {
        void onConnected();
    }

    public PlaybackHelper(Context context) {
        mediaBrowser = new MediaBrowserCompat(context,
                new ComponentName(context, KwMediaSessionService.class),
                new MediaBrowserCompat.ConnectionCallback() {
                    @Override
                    public void onConnected() {
                        Log.i(TAG, "media session service connected");
                        ConnectListener listener = connectListener;
                        if (listener != null) {
                            listener.onConnected();
                        }
                    }

                    @Override
                    public void onConnectionFailed() {
                        Log.e(TAG, "media session service connection failed");
                    }
                }, null);
    }

    public void setConnectListener(ConnectListener listener) {
        this.connectListener = listener;
    }

    /** Connects unless the browser is connected already. */
    public void connect() {
        if (!mediaBrowser.isConnected()) {
            mediaBrowser.connect();
        }
    }
}
