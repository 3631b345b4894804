package urlrequest;

import app.cgi.BaseListRequest;

/**
 * Parameters of the URL for a sub-list, which NativeStringBridge.d3 builds. No fields of its own, and
 * CGI log properties stay null.
 */
public class SubListRequest extends BaseListRequest {
}
