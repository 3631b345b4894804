/*
 * ApiResult subclass whose second constructor fills in code and message in one call.
 */
package cn.zenrevik.open.inner;

import cn.zenrevik.base.bean.ApiResult;

public class CodeMessageResult<T> extends ApiResult<T> {
    public CodeMessageResult() {
    }

    public CodeMessageResult(int code, String message) {
        setCode(code);
        setMessage(message);
    }
}
