package urlrequest;

import app.cgi.BaseListRequest;

/**
 * Parameters of the URL for the user's playlists, which NativeStringBridge.j2 builds. No fields of its own, and
 * CGI log properties stay null.
 */
public class UserPlaylistRequest extends BaseListRequest {
}
