package urlrequest;

import app.cgi.BaseListRequest;

/**
 * Parameters of the URL for sending feedback, which NativeStringBridge.V2 builds. No fields of its own, and
 * CGI log properties stay null.
 */
public class FeedbackRequest extends BaseListRequest {
}
