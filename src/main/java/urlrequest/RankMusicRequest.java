package urlrequest;

import app.cgi.BaseListRequest;

/**
 * Parameters of the URL for a rank list's songs, which NativeStringBridge.R1 builds. No fields of its own, and
 * CGI log properties stay null.
 */
public class RankMusicRequest extends BaseListRequest {
}
