package app.cgi;

/**
 * A final class with no own members; the base supplies all state.
 */
public final class FinalEmptyRequest extends BaseListRequest {
}
