package urlrequest;

import app.cgi.BaseListRequest;

/**
 * Parameters of the URL for the playlists, which NativeStringBridge.A1 builds. No fields of its own, and
 * CGI log properties stay null.
 */
public class PlaylistRequest extends BaseListRequest {
}
