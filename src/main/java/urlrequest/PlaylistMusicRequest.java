package urlrequest;

import app.cgi.BaseListRequest;

/**
 * Parameters of the URL for a playlist's songs, which NativeStringBridge.F1 builds. No fields of its own, and
 * CGI log properties stay null.
 */
public class PlaylistMusicRequest extends BaseListRequest {
}
