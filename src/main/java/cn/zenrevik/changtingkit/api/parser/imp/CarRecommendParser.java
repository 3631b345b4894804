/*
 * Parses a recommendation response whose body carries its own status code. A "code" other than 200
 * gives result code 20002 with an empty message and the server code in the error text. With 200, a
 * new Gson instance maps the list under data.data to RecommendInfo objects.
 */
package cn.zenrevik.changtingkit.api.parser.imp;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.bean.RecommendInfo;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import parser.ParseResult;
import parser.ResponseParser;

public class CarRecommendParser implements ResponseParser<List<RecommendInfo>> {
    @Override
    public ParseResult<List<RecommendInfo>> parse(byte[] bytes) {
        ParseResult<List<RecommendInfo>> parseResult = new ParseResult<>();
        try {
            String data = StringUtils.bytesToString(bytes, "UTF-8");
            KwLogger.info("CarRecommendParser", "data:" + data);
            JSONObject json = new JSONObject(data);
            // optInt gives 0 when "code" is missing, so such a response is treated as a failure,
            // e.g. a code of 0 gives 20002.
            int code = json.optInt("code");
            if (code != 200) {
                parseResult.setCode(20002);
                parseResult.setMessage("");
                parseResult.setErrorMessage("服务器返回失败错误码: " + code);
                KwLogger.warn("CarRecommendParser", "服务器返回失败错误码: " + code);
                return parseResult;
            }
            JSONObject dataObj = json.optJSONObject("data");
            // If the outer or the inner "data" is missing, a null dereference follows and the
            // catch sets code 20003.
            JSONArray dataArray = dataObj.optJSONArray("data");
            Type type = new com.google.gson.reflect.TypeToken<ArrayList<RecommendInfo>>() {
            }.getType();
            Gson gson = new Gson();
            List<RecommendInfo> recommendInfo = gson.fromJson(dataArray.toString(), type);
            parseResult.setCode(200);
            parseResult.setMessage("成功");
            parseResult.setData(recommendInfo);
        } catch (Exception e) {
            KwLogger.error("CarRecommendParser", "e: " + e.getMessage());
            parseResult.setCode(20003);
            parseResult.setMessage("解析异常");
            parseResult.setErrorMessage("e：" + e);
        }
        return parseResult;
    }
}
