package urlrequest;

import app.cgi.BaseListRequest;

/**
 * Parameters of the URL for the server configuration, which NativeStringBridge.c2 builds. No fields of its own, and
 * CGI log properties stay null.
 */
public class ConfigRequest extends BaseListRequest {
}
