package pay;

import app.cgi.BaseListRequest;

/**
 * Parameters of the URL for the pay records, which NativeStringBridge.r builds. No fields of its own, and
 * CGI log properties stay null.
 */
public class PayRecordRequest extends BaseListRequest {
}
