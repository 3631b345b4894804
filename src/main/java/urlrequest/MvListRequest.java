package urlrequest;

import app.cgi.BaseListRequest;

/**
 * Parameters of the URL for an MV list, which NativeStringBridge.B1 builds. No fields of its own, and
 * CGI log properties stay null.
 */
public class MvListRequest extends BaseListRequest {
}
