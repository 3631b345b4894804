package urlrequest;

import app.cgi.BaseListRequest;

/**
 * Parameters of the URL for a channel, which NativeStringBridge.X2 builds. No fields of its own, and
 * CGI log properties stay null.
 */
public class ChannelRequest extends BaseListRequest {
}
