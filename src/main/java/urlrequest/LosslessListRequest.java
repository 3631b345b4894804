package urlrequest;

import app.cgi.BaseListRequest;

/**
 * Parameters of the URL for the lossless song list, which NativeStringBridge.e3 builds. No fields of its own, and
 * CGI log properties stay null.
 */
public class LosslessListRequest extends BaseListRequest {
}
