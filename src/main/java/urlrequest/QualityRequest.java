package urlrequest;

import app.cgi.BaseListRequest;

/**
 * Parameters of the URL for songs' qualities, which NativeStringBridge.q2 builds. No fields of its own, and
 * CGI log properties stay null.
 */
public class QualityRequest extends BaseListRequest {
}
