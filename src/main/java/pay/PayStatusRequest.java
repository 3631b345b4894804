package pay;

import app.cgi.BaseListRequest;

/**
 * Parameters of the URL for an order's pay status, which NativeStringBridge.t2 builds. No fields of its own, and
 * CGI log properties stay null.
 */
public class PayStatusRequest extends BaseListRequest {
}
