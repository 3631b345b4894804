package urlrequest;

import app.cgi.BaseListRequest;

/**
 * Parameters of the URL for a comment list, which NativeStringBridge.O2 builds. No fields of its own, and
 * CGI log properties stay null.
 */
public class CommentListRequest extends BaseListRequest {
}
