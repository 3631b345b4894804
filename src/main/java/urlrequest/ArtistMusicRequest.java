package urlrequest;

import app.cgi.BaseListRequest;

/**
 * Parameters of the URL for an artist's songs, which NativeStringBridge.q1 builds. No fields of its own, and
 * CGI log properties stay null.
 */
public class ArtistMusicRequest extends BaseListRequest {
}
