/*
 * Parses an album-detail response into a BookBean, taking the album id from the originating
 * AlbumDetailRequest rather than from the JSON. Two fields hold JSON encoded as strings and are
 * decoded layer by layer: "zb_tag" yields the category id, and "rank_data" yields ranking info
 * keyed by the album id. The ResponseParser parse method returns null; the parsing is done in
 * parseDetail, which also needs the request.
 */
package cn.zenrevik.changtingkit.api.parser.imp;

import android.text.TextUtils;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.bean.ArtistBean;
import cn.zenrevik.bean.BookBean;

import app.request.AlbumDetailRequest;
import app.request.ApiRequest;

import java.util.ArrayList;
import java.util.List;

import parser.ParseResult;
import parser.ResponseParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookDetailParser implements ResponseParser {

    @Override
    public ParseResult parse(byte[] jsonStr) {
        return null;
    }

    public ParseResult<BookBean> parseDetail(byte[] jsonStr, ApiRequest request) {
        // The cast throws for any other request type, and because it sits before the try block
        // that exception reaches the caller.
        AlbumDetailRequest detailRequest = (AlbumDetailRequest) request;
        ParseResult<BookBean> result = new ParseResult<>();
        String jsonString = "";
        // bookBean stays null until the JSON object parses, so a malformed body gives null data,
        // while a later failure keeps the partly filled bean; on success no code or message is set
        // here.
        BookBean bookBean = null;
        List<ArtistBean> artistBeans = new ArrayList<>();
        try {
            jsonString = StringUtils.bytesToUtf8String(jsonStr);
            KwLogger.info("BookDetailParser", "jsonStr: " + jsonString);
            JSONObject json = new JSONObject(jsonString);
            bookBean = new BookBean();
            bookBean.mBookId = detailRequest.getAlbumId();
            bookBean.mImgUrl = json.optString("pic");
            bookBean.mName = json.optString("name");
            bookBean.mPlayCount = json.optLong("pnum");
            bookBean.mCount = json.optInt("mcnum");
            bookBean.desc = json.optString("desc");
            // "desc" fills both desc and mTitle.
            bookBean.mTitle = json.optString("desc");
            bookBean.mBigImgUrl = json.optString("big_pic");
            bookBean.tpCy = json.optString("tp_cy");
            //zb_tag里的data和params都是以字符串形式嵌套的json
            String zbTag = json.optString("zb_tag");
            if (!TextUtils.isEmpty(zbTag)) {
                // Each layer is a string that is parsed again; a non-JSON string at any layer
                // throws and sends the whole parse to the error branch.
                JSONObject zbTagObject = new JSONObject(zbTag);
                String classifyData = zbTagObject.optString("data");
                if (!TextUtils.isEmpty(classifyData)) {
                    JSONObject classifyDataObject = new JSONObject(classifyData);
                    String params = classifyDataObject.optString("params");
                    if (!TextUtils.isEmpty(params)) {
                        JSONObject categoryIdObject = new JSONObject(params);
                        bookBean.categoryId = categoryIdObject.optInt("categoryId");
                    }
                }
            }

            JSONArray artists = json.optJSONArray("artists");
            if (artists != null) {
                for (int i = 0; i < artists.length(); i++) {
                    JSONObject object = artists.optJSONObject(i);
                    ArtistBean artistBean = new ArtistBean();
                    artistBean.id = object.optInt("artistID");
                    artistBean.name = object.optString("artistName");
                    artistBean.coverImg = object.optString("artistPic");
                    artistBeans.add(artistBean);
                }
            }
            // Set even when "artists" is absent, so the bean gets an empty list rather than null.
            bookBean.artistBeans = artistBeans;

            String rankData = json.optString("rank_data");
            if (!TextUtils.isEmpty(rankData)) {
                JSONObject object = new JSONObject(rankData);
                String data = object.optString("data");
                if (!TextUtils.isEmpty(data)) {
                    JSONObject dataObject = new JSONObject(data);
                    // Rank entries are keyed by the album id as text, e.g. album 123 is looked up
                    // under "123".
                    String albumRank = dataObject.optString(String.valueOf(detailRequest.getAlbumId()));
                    if (!TextUtils.isEmpty(albumRank)) {
                        JSONObject rankObject = new JSONObject(albumRank);
                        bookBean.rankInfo = rankObject.optString("info");
                        bookBean.rankName = rankObject.optString("name");
                        bookBean.rankId = rankObject.optInt("rank");
                        bookBean.rankChildId = rankObject.optInt("id");
                        bookBean.sourceId = rankObject.optInt("sourceId");
                        bookBean.urlscheme = rankObject.optString("urlscheme");
                    }
                }
            }


        } catch (Exception e) {
            KwLogger.info("BookDetailParser", "e: " + e.getMessage());
            // Failures here use code 3102, not the 20003 that the other parsers use.
            result.setCode(3102);
            result.setMessage("解析异常");
            result.setErrorMessage("e: " + e.getMessage());
        }
        result.setData(bookBean);
        return result;
    }

}
