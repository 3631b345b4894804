package cloudcgi;

import app.cgi.BaseListRequest;

/**
 * Asks for the logged-in user's cloud playlists; the user comes from the login, so the request
 * carries nothing of its own.
 */
public class FetchMusicListsRequest extends BaseListRequest {
}
