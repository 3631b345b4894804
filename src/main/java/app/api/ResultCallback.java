package app.api;

/**
 * A single method carries both outcomes, so implementations must check error as well as result.
 */
public interface ResultCallback<T> {
    /**
     * @param error  错误信息
     * @param result 结果
     */
    void onResult(ApiError error, T result);
}
