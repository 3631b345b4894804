/*
 * Holds a request's callback; cancel clears it, so getCallback returns null afterwards.
 */
package app.api;

public class CallHandle<T> {
    private ResultCallback<T> callback;

    public CallHandle(ResultCallback<T> callback) {
        this.callback = callback;
    }

    /**
     * 取消请求
     */
    public void cancel() {
        this.callback = null;
    }

    public ResultCallback<T> getCallback() {
        return this.callback;
    }
}
