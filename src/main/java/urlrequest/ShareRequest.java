package urlrequest;

import app.cgi.BaseListRequest;

/**
 * Parameters of the URL for sharing, which NativeStringBridge.Q2 builds. No fields of its own, and
 * CGI log properties stay null.
 */
public class ShareRequest extends BaseListRequest {
}
