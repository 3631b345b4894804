package urlrequest;

import app.cgi.BaseListRequest;

/**
 * Parameters of the URL for the new songs, which NativeStringBridge.a3 builds. No fields of its own, and
 * CGI log properties stay null.
 */
public class NewSongRequest extends BaseListRequest {
}
