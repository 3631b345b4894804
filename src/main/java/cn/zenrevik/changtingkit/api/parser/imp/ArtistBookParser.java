/*
 * Parses a UTF-8 JSON response into a total count and a list of books, mapping each object in
 * "albumlist" onto a BookBean field by field. Any exception gives code 20003 with the exception
 * text; success gives code 200 and always sets the data object, even when the list is missing.
 */
package cn.zenrevik.changtingkit.api.parser.imp;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.online.ArtistBookInfo;

import java.util.ArrayList;
import java.util.List;

import parser.ParseResult;
import parser.ResponseParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArtistBookParser implements ResponseParser<ArtistBookInfo> {
    @Override
    public ParseResult<ArtistBookInfo> parse(byte[] bytes) {
        ParseResult<ArtistBookInfo> parseResult = new ParseResult<>();
        try {
            ArtistBookInfo artistBookInfo = new ArtistBookInfo();
            String data = StringUtils.bytesToString(bytes, "UTF-8");
            KwLogger.info("ArtistBookParser", "data:" + data);
            JSONObject json = new JSONObject(data);
            // optInt gives 0 when "total" is absent.
            artistBookInfo.setTotal(json.optInt("total"));
            JSONArray array = json.optJSONArray("albumlist");
            // A missing or empty "albumlist" leaves the book list unset, so the result carries
            // only the total.
            if (array != null && array.length() > 0) {
                List<BookBean> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    // An entry that is not an object comes back null here; reading from it throws,
                    // and the whole parse ends with code 20003.
                    JSONObject obj = array.optJSONObject(i);
                    BookBean bookBean = new BookBean();
                    bookBean.mArtistId = obj.optString("artistid");
                    bookBean.mArtist = obj.optString("artist");
                    bookBean.mImgUrl = obj.optString("img");
                    // "info" feeds both desc, as is, and mDigest, with every "<br>" removed.
                    bookBean.desc = obj.optString("info");
                    bookBean.mBookId = obj.optLong("id");
                    bookBean.mCount = obj.optInt("musiccnt");
                    bookBean.mPlayCount = obj.optInt("listencnt");
                    String digest = obj.optString("info");
                    if (digest != null) {
                        digest = digest.replace("<br>", "");
                    }
                    bookBean.mDigest = digest;
                    bookBean.mName = obj.optString("name");
                    bookBean.mScore = obj.optInt("score");
                    list.add(bookBean);
                }
                artistBookInfo.setBookBeans(list);
            }
            parseResult.setCode(200);
            parseResult.setMessage("成功");
            parseResult.setData(artistBookInfo);
        } catch (Exception e) {
            KwLogger.info("ArtistBookParser", "e: " + e.getMessage());
            parseResult.setCode(20003);
            parseResult.setMessage("解析异常");
            parseResult.setErrorMessage("e：" + e);
        }
        return parseResult;
    }
}
