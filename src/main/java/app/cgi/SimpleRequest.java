package app.cgi;

/**
 * Final, memberless subclass that relies on the inherited state.
 */
public final class SimpleRequest extends BaseListRequest {
}
