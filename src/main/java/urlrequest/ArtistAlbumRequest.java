package urlrequest;

import app.cgi.BaseListRequest;

/**
 * Parameters of the URL for an artist's album list, which NativeStringBridge.p1 builds. No fields of its own, and
 * CGI log properties stay null.
 */
public class ArtistAlbumRequest extends BaseListRequest {
}
