package cgi;

import app.cgi.BaseListRequest;

/**
 * Asks the server what it knows of this app build (AppInfoParser).
 */
public class AppInfoRequest extends BaseListRequest {
}
