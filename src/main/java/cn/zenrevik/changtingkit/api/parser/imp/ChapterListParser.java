/*
 * Parses a chapter-list response: the shared Gson instance maps the "child" array into ChapterBean
 * objects, which are stored with the "total" count in a ChapterListInfo. Success gives code 200;
 * any exception gives 20003 with the exception text.
 */
package cn.zenrevik.changtingkit.api.parser.imp;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.GsonHelper;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.ChapterListInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import parser.ParseResult;
import parser.ResponseParser;

public class ChapterListParser implements ResponseParser<ChapterListInfo> {
    /**
     * 解析章节列表
     */
    @Override
    public ParseResult<ChapterListInfo> parse(byte[] data) {
        ParseResult<ChapterListInfo> parseResult = new ParseResult<>();
        try {
            String json = StringUtils.bytesToString(data, "UTF-8");
            KwLogger.info("ChapterListParser", "data:" + json);
            JSONObject jsonObject = new JSONObject(json);
            JSONArray array = jsonObject.optJSONArray("child");
            // A response without a "child" array makes array null, so toString throws and the
            // parse ends in the 20003 error, even when "total" is present.
            String jsonArray = array.toString();
            Type type = new com.google.gson.reflect.TypeToken<ArrayList<ChapterBean>>() {
            }.getType();
            List<ChapterBean> chapterBeans = GsonHelper.getGson().fromJson(jsonArray, type);
            ChapterListInfo chapterListInfo = new ChapterListInfo();
            // total is taken from the response as is; it is not computed from the length of the
            // parsed list.
            chapterListInfo.setTotal(jsonObject.optInt("total"));
            chapterListInfo.setChapterBeans(chapterBeans);
            parseResult.setCode(200);
            parseResult.setMessage("成功");
            parseResult.setData(chapterListInfo);
        } catch (Exception e) {
            KwLogger.error("ChapterListParser", "e: " + e.getMessage());
            parseResult.setCode(20003);
            parseResult.setMessage("解析异常");
            parseResult.setErrorMessage("e：" + e);
        }
        return parseResult;
    }
}
