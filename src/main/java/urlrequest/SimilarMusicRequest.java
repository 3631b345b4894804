package urlrequest;

import app.cgi.BaseListRequest;

/**
 * Parameters of the URL for similar songs, which NativeStringBridge.Y2 builds. No fields of its own, and
 * CGI log properties stay null.
 */
public class SimilarMusicRequest extends BaseListRequest {
}
