package urlrequest;

import app.cgi.BaseListRequest;

/**
 * Parameters of the URL for the play history, which NativeStringBridge.k2 builds. No fields of its own, and
 * CGI log properties stay null.
 */
public class HistoryRequest extends BaseListRequest {
}
