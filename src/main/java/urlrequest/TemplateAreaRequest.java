package urlrequest;

import app.cgi.BaseListRequest;

/**
 * Parameters of the URL for a template area, which NativeStringBridge.c3 builds. No fields of its own, and
 * CGI log properties stay null.
 */
public class TemplateAreaRequest extends BaseListRequest {
}
