package app.request;

/**
 * 听书请求：付费校验。 Its parameters are read where its URL is built (NativeStringUtil).
 */
public class ChargeRequest extends ApiRequest {
}
