package pay;

import app.cgi.BaseListRequest;

/**
 * Parameters of the URL for the pay information of a product, which NativeStringBridge.e1 builds. No fields of its own, and
 * CGI log properties stay null.
 */
public class PayInfoRequest extends BaseListRequest {
}
