package app.request;

/**
 * 听书请求：听书分类。 Its parameters are read where its URL is built (NativeStringUtil).
 */
public class CategoryRequest extends ApiRequest {
}
