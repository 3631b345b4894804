package app.cgi;

/**
 * No own members; the base supplies fields and a null log builder.
 */
public class PlaceholderRequest extends BaseListRequest {
}
