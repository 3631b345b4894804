/*
 * Turns raw response bytes into a typed ApiResult and may throw JSONException.
 */
package app.login.parse;

import org.json.JSONException;

import cn.zenrevik.base.bean.ApiResult;

public interface BytesParser<T> {
    ApiResult<T> parse(byte[] data) throws JSONException;
}
