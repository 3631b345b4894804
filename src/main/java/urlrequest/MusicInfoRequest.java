package urlrequest;

import app.cgi.BaseListRequest;

/**
 * Parameters of the URL for a song's details, which NativeStringBridge.r1 builds. No fields of its own, and
 * CGI log properties stay null.
 */
public class MusicInfoRequest extends BaseListRequest {
}
