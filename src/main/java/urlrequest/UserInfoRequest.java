package urlrequest;

import app.cgi.BaseListRequest;

/**
 * Parameters of the URL for the user's info, which NativeStringBridge.f2 builds. No fields of its own, and
 * CGI log properties stay null.
 */
public class UserInfoRequest extends BaseListRequest {
}
