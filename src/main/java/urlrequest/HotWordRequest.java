package urlrequest;

import app.cgi.BaseListRequest;

/**
 * Parameters of the URL for the hot search words, which NativeStringBridge.L1 builds. No fields of its own, and
 * CGI log properties stay null.
 */
public class HotWordRequest extends BaseListRequest {
}
