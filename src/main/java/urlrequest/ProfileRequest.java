package urlrequest;

import app.cgi.BaseListRequest;

/**
 * Parameters of the URL for the user's profile, which NativeStringBridge.z builds. No fields of its own, and
 * CGI log properties stay null.
 */
public class ProfileRequest extends BaseListRequest {
}
