package urlrequest;

import app.cgi.BaseListRequest;

/**
 * Parameters of the URL for the anti-stealing play URL of a song, which NativeStringBridge.M builds. No fields of its own, and
 * CGI log properties stay null.
 */
public class AntiStealRequest extends BaseListRequest {
}
