package app.request;

/**
 * 听书请求：分页内容。 Its parameters are read where its URL is built (NativeStringUtil).
 */
public class PageRequest extends ApiRequest {
}
