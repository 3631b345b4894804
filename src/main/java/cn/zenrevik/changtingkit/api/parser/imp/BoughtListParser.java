/*
 * Parses a purchased-books response: the total is read directly, and the shared Gson instance maps
 * the "buyData" array into BookBean objects. Success gives code 200; any exception gives 20003.
 */
package cn.zenrevik.changtingkit.api.parser.imp;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.GsonHelper;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.online.BoughtBookInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import parser.ParseResult;
import parser.ResponseParser;

public class BoughtListParser implements ResponseParser<BoughtBookInfo> {
    @Override
    public ParseResult<BoughtBookInfo> parse(byte[] bytes) {
        ParseResult<BoughtBookInfo> parseResult = new ParseResult<>();
        try {
            String data = StringUtils.bytesToString(bytes, "UTF-8");
            KwLogger.info("BoughtListParser", "data: " + data);
            JSONObject json = new JSONObject(data);
            BoughtBookInfo boughtBookInfo = new BoughtBookInfo();
            boughtBookInfo.setTotal(json.optInt("total"));
            // A missing "buyData" makes array null, so the toString call throws and the result is
            // the 20003 error with no total.
            JSONArray array = json.optJSONArray("buyData");
            // The anonymous TypeToken subclass keeps the element type ArrayList<BookBean> at
            // runtime, so Gson can build typed beans.
            List<BookBean> boughtBooks = GsonHelper.getGson().fromJson(array.toString(), new com.google.gson.reflect.TypeToken<ArrayList<BookBean>>() {
            }.getType());
            boughtBookInfo.setBoughtBooks(boughtBooks);
            parseResult.setCode(200);
            parseResult.setMessage("成功");
            parseResult.setData(boughtBookInfo);
        } catch (Exception e) {
            KwLogger.error("BoughtListParser", "e: " + e.getMessage());
            parseResult.setCode(20003);
            parseResult.setMessage("解析异常");
            parseResult.setErrorMessage("e：" + e);
        }
        return parseResult;
    }
}
