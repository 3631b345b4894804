package pay;

import app.cgi.BaseListRequest;

/**
 * Parameters of the URL for placing a pay order, which NativeStringBridge.s2 builds. No fields of its own, and
 * CGI log properties stay null.
 */
public class PayOrderRequest extends BaseListRequest {
}
