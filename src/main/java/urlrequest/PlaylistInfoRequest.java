package urlrequest;

import app.cgi.BaseListRequest;

/**
 * Parameters of the URL for a playlist's details, which NativeStringBridge.E1 builds. No fields of its own, and
 * CGI log properties stay null.
 */
public class PlaylistInfoRequest extends BaseListRequest {
}
