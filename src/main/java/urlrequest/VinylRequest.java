package urlrequest;

import app.cgi.BaseListRequest;

/**
 * Parameters of the URL for the vinyl zone, which NativeStringBridge.g3 builds. No fields of its own, and
 * CGI log properties stay null.
 */
public class VinylRequest extends BaseListRequest {
}
