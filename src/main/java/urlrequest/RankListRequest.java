package urlrequest;

import app.cgi.BaseListRequest;

/**
 * Parameters of the URL for the rank lists, which NativeStringBridge.P1 builds. No fields of its own, and
 * CGI log properties stay null.
 */
public class RankListRequest extends BaseListRequest {
}
