package app.request;

/**
 * 听书接口请求的基类。A request only carries its parameters; the URL for each kind of request is
 * built from them by NativeStringUtil, and BookApiImpl sends it as an ApiTask.
 */
public abstract class ApiRequest {
}
