/*
 * Base for responses used as plain text: the bytes are decoded as UTF-8, and empty text yields
 * -10001. Any other text goes unchanged to the subclass's parseBody, with no JSON parsing or
 * decryption.
 */
package app.parser2;

import android.text.TextUtils;

import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.unkeep.base.http.ActionResult;

public abstract class PlainTextParser<T> implements ActionResult<T> {

    @Override
    public Result<T> parse(byte[] data) {
        Result<T> ret = new Result<>();
        String body = StringUtils.decodeBytes(data, "UTF-8");
        if (TextUtils.isEmpty(body)) {
            ret.setCode(-10001);
            ret.setMessage("返回原始数据为空");
        } else {
            parseBody(body, ret);
        }
        return ret;
    }

    public abstract void parseBody(String body, Result<T> ret);
}
