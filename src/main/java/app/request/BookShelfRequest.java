package app.request;

/**
 * 听书请求：书架。 Its parameters are read where its URL is built (NativeStringUtil).
 */
public class BookShelfRequest extends ApiRequest {
}
