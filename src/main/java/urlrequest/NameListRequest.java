package urlrequest;

import app.cgi.BaseListRequest;

/**
 * Parameters of the URL for a list by name, which NativeStringBridge.f1 builds. No fields of its own, and
 * CGI log properties stay null.
 */
public class NameListRequest extends BaseListRequest {
}
