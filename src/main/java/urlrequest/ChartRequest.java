package urlrequest;

import app.cgi.BaseListRequest;

/**
 * Parameters of the URL for a chart, which NativeStringBridge.T1 builds. No fields of its own, and
 * CGI log properties stay null.
 */
public class ChartRequest extends BaseListRequest {
}
