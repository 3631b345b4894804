package parser;

import cn.zenrevik.base.bean.ApiResult;

/**
 * What a {@link ResponseParser} made of one answer: an ApiResult whose code is 200 when parsing
 * succeeded (otherwise the parser's error code), with the technical error text beside its message.
 */
public class ParseResult<T> extends ApiResult<T> {
    private String errorMessage;

    /** The technical error text the parser set, not the message for the user. */
    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
