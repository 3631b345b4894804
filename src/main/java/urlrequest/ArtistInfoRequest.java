package urlrequest;

import app.cgi.BaseListRequest;

/**
 * Parameters of the URL for an artist's details, which NativeStringBridge.m1 builds. No fields of its own, and
 * CGI log properties stay null.
 */
public class ArtistInfoRequest extends BaseListRequest {
}
