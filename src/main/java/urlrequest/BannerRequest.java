package urlrequest;

import app.cgi.BaseListRequest;

/**
 * Parameters of the URL for the banner list, which NativeStringBridge.a2 builds. No fields of its own, and
 * CGI log properties stay null.
 */
public class BannerRequest extends BaseListRequest {
}
