package app.request;

/**
 * 听书请求：专题。 Its parameters are read where its URL is built (NativeStringUtil).
 */
public class TopicRequest extends ApiRequest {
}
