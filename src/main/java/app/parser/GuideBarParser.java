/*
 * Reads a list of GuideBar prompts from the "data" array of a response, filling defaults for any
 * missing field. A null response or a missing array returns early with error code 1003 and a
 * logged detail that includes the server code and reqId. The success code is set only once a real
 * entry is parsed. An exception sets code 3102 while keeping whatever bars were read before it.
 */
package app.parser;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.GuideBar;
import cn.zenrevik.base.log.KwLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuideBarParser extends BaseParser<List<GuideBar>> {
    @Override
    protected ApiResult<List<GuideBar>> parseObject(JSONObject json) {
        ApiResult<List<GuideBar>> result = new ApiResult();
        if (json == null) {
            result.setCode(1003);
            result.setMessage("服务器返回数据异常");
            result.setDetail("json is null");
            KwLogger.warn("GuideBarParser", "json is null");
            return result;
        }
        List<GuideBar> guideBarList = new ArrayList();
        try {
            // -1 marks a response without a "code" field; the value is used only in the log and
            // detail text.
            long resultCode = json.optLong("code", -1);
            JSONArray array = json.optJSONArray("data");
            if (array == null) {
                String reqId = json.optString("reqId", "");
                result.setCode(1003);
                result.setMessage("服务器返回数据异常");
                result.setDetail("JSONArray is null, resultCode: " + resultCode + ", reqId: " + reqId);
                KwLogger.error("GuideBarParser", "JSONArray is null, resultCode: " + resultCode + ", reqId: " + reqId + "\r\n json = " + json);
                return result;
            }
            int i = 0;
            while (i < array.length()) {
                GuideBar bar = new GuideBar();
                JSONObject tip = array.optJSONObject(i);
                if (tip != null) {
                    // Missing fields fall back to GuideBar.DEFAULT_TARGET_USER_ROLE or to empty
                    // strings rather than null.
                    bar.setTargetUserRole(tip.optInt("targetUserRole", GuideBar.DEFAULT_TARGET_USER_ROLE));
                    bar.setIconFilepath(tip.optString("iconFilepath", ""));
                    bar.setPromptMessage(tip.optString("promptMessage", ""));
                    bar.setButtonText(tip.optString("buttonText", ""));
                    bar.setPopupImagePath(tip.optString("popupImagePath", ""));
                    bar.setRedirectUrl(tip.optString("redirectUrl", ""));
                    guideBarList.add(bar);
                    // This is set inside the loop, so an empty array, or one holding only
                    // non-objects, leaves the code, message and detail as the new ApiResult has
                    // them.
                    result.setCode(ApiResult.CODE_SUCCESS);
                    result.setMessage("success");
                    result.setDetail("parse success, json = " + json);
                }
                i++;
            }
        } catch (Exception e) {
            result.setCode(3102);
            result.setMessage("解析异常");
            result.setDetail("json parse error, json = " + json);
            KwLogger.errorWithThrowable("GuideBarParser", "json parse error, json = " + json + "\r\n stackTrace : ", e);
        }
        // Both a full parse and a caught exception reach this line, so a partial list is returned
        // as data too.
        result.setData(guideBarList);
        return result;
    }
}
