package urlrequest;

import app.cgi.BaseListRequest;

/**
 * Parameters of the URL for the 5.1 recommendations, which NativeStringBridge.Z0 builds. No fields of its own, and
 * CGI log properties stay null.
 */
public class FiveOneRecommendRequest extends BaseListRequest {
}
