/*
 * Reduces an unencrypted JSON response to a Boolean success flag taken from its code field.
 */
package app.parser2;

import android.text.TextUtils;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.unkeep.base.http.ActionResult;

import org.json.JSONObject;

import request.FmFavRequest;

class FmFavParser implements ActionResult<Boolean>
{


    /**
     * The request is not read, so the parser holds no state.
     */
    public FmFavParser(FmFavRequest request)
    {

    }

    public Result<Boolean> parse(byte[] data)
    {

        Result<Boolean> ret = new Result();
        String json_result = StringUtils.decodeBytes(data, "UTF-8");
        if (TextUtils.isEmpty(json_result)) {
            ret.setCode(-10001);
            ret.setMessage("返回原始数据为空");
            return ret;
        }
        try {
            JSONObject object = new JSONObject(json_result);
            int code = object.optInt("code");
            String msg = object.optString("msg");
            ret.setMessage(msg);
            // Both 200 and -2 count as success, while a missing code reads as 0 and gives false;
            // the result code is not set here, so the outcome is carried only by the data flag.
            if (code == 200 || code == -2) {
                ret.setData(true);
            } else {
                ret.setData(false);
            }
        } catch (Exception e) {
            KwLogger.error("FmFavParser", "e: " + e.getMessage());
            ret.setCode(-10002);
            ret.setMessage("解密数据失败");
        }
        return ret;
    }

}
