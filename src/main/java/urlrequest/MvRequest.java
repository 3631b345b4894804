package urlrequest;

import app.cgi.BaseListRequest;

/**
 * Parameters of the URL for an MV, which NativeStringBridge.x1 builds. No fields of its own, and
 * CGI log properties stay null.
 */
public class MvRequest extends BaseListRequest {
}
