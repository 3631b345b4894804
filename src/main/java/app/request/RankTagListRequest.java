package app.request;

/**
 * 听书请求：榜单的标签列表。 It carries no parameters; its URL is built where the book requests' URLs
 * are (NativeStringUtil).
 */
public class RankTagListRequest extends ApiRequest {
}
