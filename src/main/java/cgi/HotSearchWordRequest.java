package cgi;

import app.cgi.BaseListRequest;

/**
 * Asks for the hot search words shown on the search page (HotSearchWordParser).
 */
public class HotSearchWordRequest extends BaseListRequest {
}
