package app.request;

/**
 * 听书请求：一本书。 Its parameters are read where its URL is built (NativeStringUtil).
 */
public class BookRequest extends ApiRequest {
}
