/*
 * Parses a book-info JSON response into one BookBean with code 200, or gives code 20003 with the
 * exception text on any failure.
 */
package cn.zenrevik.changtingkit.api.parser.imp;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.bean.BookBean;

import org.json.JSONObject;

import parser.ParseResult;
import parser.ResponseParser;

public class BookInfoParser implements ResponseParser<BookBean> {
    @Override
    public ParseResult<BookBean> parse(byte[] data) {
        ParseResult<BookBean> result = new ParseResult<>();
        try {
            String json = StringUtils.bytesToString(data, "UTF-8");
            KwLogger.info("BookInfoParser", "data: " + json);
            BookBean bookBean = new BookBean();
            JSONObject object = new JSONObject(json);
            // Missing numeric keys read as 0, and missing string keys read as empty text.
            bookBean.mBookId = object.optLong("albumid");
            bookBean.mArtist = object.optString("artist");
            bookBean.artistImg = object.optString("artpic");
            bookBean.mBigImgUrl = object.optString("big_pic");
            bookBean.mImgUrl = object.optString("pic");
            bookBean.mName = object.optString("name");
            bookBean.mPlayCount = object.optLong("pnum");
            bookBean.mCount = object.optInt("mcnum");
            bookBean.desc = object.optString("desc");
            bookBean.mDigest = object.optString("richtext");
            // Unlike the album-detail parser, zb_tag, data and params are read here as nested
            // objects; if any of them is a string or is missing, optJSONObject gives null and
            // categoryId stays unset.
            JSONObject zbTagObject = object.optJSONObject("zb_tag");
            if (zbTagObject != null) {
                JSONObject dataObject = zbTagObject.optJSONObject("data");
                if (dataObject != null) {
                    JSONObject innerObject = dataObject.optJSONObject("params");
                    if (innerObject != null){
                        bookBean.categoryId = innerObject.optInt("categoryId");
                    }
                }
            }
            result.setData(bookBean);
            result.setCode(200);
            result.setMessage("success");
        } catch (Exception e) {
            KwLogger.error("BookInfoParser", "e: " + e);
            result.setCode(20003);
            result.setMessage("解析异常");
            result.setErrorMessage("e: " + e);
            return result;
        }
        return result;
    }
}
