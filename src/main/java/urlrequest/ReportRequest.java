package urlrequest;

import app.cgi.BaseListRequest;

/**
 * Parameters of the URL for a report, which NativeStringBridge.R2 builds. No fields of its own, and
 * CGI log properties stay null.
 */
public class ReportRequest extends BaseListRequest {
}
