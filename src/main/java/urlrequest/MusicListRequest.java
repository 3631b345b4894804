package urlrequest;

import app.cgi.BaseListRequest;

/**
 * Parameters of the URL for a song list, which NativeStringBridge.u1 builds. No fields of its own, and
 * CGI log properties stay null.
 */
public class MusicListRequest extends BaseListRequest {
}
