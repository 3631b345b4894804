package urlrequest;

import app.cgi.BaseListRequest;

/**
 * Parameters of the URL for search suggestions, which NativeStringBridge.N1 builds. No fields of its own, and
 * CGI log properties stay null.
 */
public class SuggestRequest extends BaseListRequest {
}
