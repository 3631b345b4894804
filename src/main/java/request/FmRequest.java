package request;

/**
 * Base of the FM, news and video requests. RemoteDataTask takes any of them: the URL comes from
 * NativeStringBridge, the parser from ParserFactory and the cache key from CacheKeyUtils, each
 * chosen by the request's subtype. No fields of its own.
 */
public abstract class FmRequest {
}
