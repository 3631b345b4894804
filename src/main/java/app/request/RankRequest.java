package app.request;

/**
 * 听书请求：榜单。 Its parameters are read where its URL is built (NativeStringUtil).
 */
public class RankRequest extends ApiRequest {
}
