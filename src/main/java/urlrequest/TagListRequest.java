package urlrequest;

import app.cgi.BaseListRequest;

/**
 * Parameters of the URL for the tag list, which NativeStringBridge.J1 builds. No fields of its own, and
 * CGI log properties stay null.
 */
public class TagListRequest extends BaseListRequest {
}
