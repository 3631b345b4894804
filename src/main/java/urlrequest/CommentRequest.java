package urlrequest;

import app.cgi.BaseListRequest;

/**
 * Parameters of the URL for posting a comment, which NativeStringBridge.M2 builds. No fields of its own, and
 * CGI log properties stay null.
 */
public class CommentRequest extends BaseListRequest {
}
