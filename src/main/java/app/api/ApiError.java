/*
 * Error holder; code defaults to 30001, and toString prints code, message and extra.
 */
package app.api;

public class ApiError {
    public int code = 30001;
    public String message;//描述
    public String extra;//备用

    @Override
    public String toString() {
        return "code： " + code + " msg: " + message + " extra: " + extra;
    }
}
