package urlrequest;

import app.cgi.BaseListRequest;

/**
 * Parameters of the URL for login, which NativeStringBridge.G builds. No fields of its own, and
 * CGI log properties stay null.
 */
public class LoginRequest extends BaseListRequest {
}
