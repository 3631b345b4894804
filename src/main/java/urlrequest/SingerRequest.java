package urlrequest;

import app.cgi.BaseListRequest;

/**
 * Parameters of the URL for the singer list, which NativeStringBridge.o1 builds. No fields of its own, and
 * CGI log properties stay null.
 */
public class SingerRequest extends BaseListRequest {
}
