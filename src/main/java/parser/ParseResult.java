package parser;

/**
 * What a {@link ResponseParser} made of one answer: a code (200 when parsing succeeded, otherwise
 * the parser's error code), a message for the user, the technical error text, and the data.
 */
public class ParseResult<T> {
    private int code;
    private String message;
    private String errorMessage;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
