/*
 * Builds a map from chapter id to play and download rights out of the "songs" object in a JSON
 * response. Each key of "songs" is visited, but the map key is the entry's own "id" field, not the
 * JSON key. Entries that are not objects, or that have no "info" object, are skipped.
 */
package cn.zenrevik.changtingkit.api.parser.imp;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.bean.online.ChapterChargeInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import parser.ParseResult;
import parser.ResponseParser;

public class ChapterChargeInfoParser implements ResponseParser<Map<Long, ChapterChargeInfo>> {
    @Override
    public ParseResult<Map<Long, ChapterChargeInfo>> parse(byte[] jsonStr) {
        ParseResult<Map<Long, ChapterChargeInfo>> result = new ParseResult<>();
        String json;
        Map<Long, ChapterChargeInfo> chapterChargeInfos;
        try {
            json = StringUtils.bytesToString(jsonStr, "UTF-8");
            KwLogger.info("ChapterChargeInfoParser", "data: " + json);
            JSONObject dataObject = new JSONObject(json);
            JSONObject songs = dataObject.optJSONObject("songs");
            // A missing or empty "songs" object still gives code 200, but with a different message
            // and no data, so a success code can come with null data.
            if (songs != null && songs.length() > 0) {
                Iterator<String> keys = songs.keys();
                ChapterChargeInfo chargeInfo;
                chapterChargeInfos = new HashMap<>();
                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONObject jsonObject = songs.optJSONObject(key);
                    if (jsonObject != null) {
                        JSONObject infoObject = jsonObject.optJSONObject("info");
                        if (infoObject != null) {
                            // An entry without "id" maps to key 0, and when two entries share an
                            // id, the one visited later replaces the earlier one.
                            long id = jsonObject.optLong("id");
                            // Missing rights fields read as 0.
                            int playable = infoObject.optInt("playable");
                            int downAble = infoObject.optInt("downable");
                            int playRight = infoObject.optInt("playright");
                            int downRight = infoObject.optInt("downright");
                            infoObject.optInt("policytype");
                            chargeInfo = new ChapterChargeInfo();
                            chargeInfo.setChapterId(id);
                            chargeInfo.setDownable(downAble);
                            chargeInfo.setDownRight(downRight);
                            chargeInfo.setPlayable(playable);
                            chargeInfo.setPlayRight(playRight);
                            chapterChargeInfos.put(id, chargeInfo);
                        }
                    }
                }
                // A songs object whose entries were all skipped still gives code 200 with an empty
                // map.
                result.setCode(200);
                result.setMessage("成功");
                result.setData(chapterChargeInfos);
            } else {
                result.setCode(200);
                result.setMessage("数据为空");
                KwLogger.info("ChapterChargeInfoParser", "songs 为空");
            }
        } catch (Exception e) {
            KwLogger.error("ChapterChargeInfoParser", "e: " + e.getMessage());
            result.setCode(20003);
            result.setMessage("解析异常");
            result.setErrorMessage("e：" + e);
        }

        return result;
    }

}
