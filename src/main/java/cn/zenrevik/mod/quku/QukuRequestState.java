package cn.zenrevik.mod.quku;

/**
 * Outcome of a library (quku) request as its callbacks report it, plus the two states a vinyl
 * collect query answers with.
 */
public enum QukuRequestState {
    SUCCESS,
    LOADING,
    NET_UNAVAILABLE,
    FAILURE,
    HTTP_ERROR,
    DATA_PARSE_ERROR,
    UNSUPPORTED_PARSER,
    READ_CACHE_ERROR,
    EMPTY_DATA,
    PARAM__ERROR,
    VINYL_COLLECTED,
    VINYL_UNCOLLECTED
}
