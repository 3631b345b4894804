package urlrequest;

import app.cgi.BaseListRequest;

/**
 * Parameters of the URL for the new albums, which NativeStringBridge.b3 builds. No fields of its own, and
 * CGI log properties stay null.
 */
public class NewAlbumRequest extends BaseListRequest {
}
