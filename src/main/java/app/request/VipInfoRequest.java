package app.request;

/**
 * 听书请求：the user's VIP state. Its parameters are read where its URL is built
 * (NativeStringUtil).
 */
public class VipInfoRequest extends ApiRequest {
}
