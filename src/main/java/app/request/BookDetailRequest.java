package app.request;

/**
 * 听书请求：书的详情页。 Its parameters are read where its URL is built (NativeStringUtil).
 */
public class BookDetailRequest extends ApiRequest {
}
