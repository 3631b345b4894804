package urlrequest;

import app.cgi.BaseListRequest;

/**
 * Parameters of the URL for a page module, which NativeStringBridge.W2 builds. No fields of its own, and
 * CGI log properties stay null.
 */
public class ModuleRequest extends BaseListRequest {
}
