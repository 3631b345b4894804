/*
 * Builds a lenient Gson and turns server JSON into book and recently-played lists. The Gson
 * instance maps empty or "null" strings to zero for int and long fields, while the two parse
 * methods walk a nested data.data array with org.json and copy selected keys into beans. Both
 * parsers swallow errors and return whatever list they have built so far.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.RecentBean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据解析相干工具类
 */

public class DataParser {

    public static Gson buildGson() {
        JsonDeserializer<Long> deserializerLong = new JsonDeserializer<Long>() {
            @Override
            public Long deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
                try {
                    // A JSON "" or "null" string becomes 0 instead of failing; a plain number such
                    // as 12 has string form "12" and falls through to getAsLong.
                    if ("".equals(json.getAsString()) || "null".equals(json.getAsString())) {
                        return 0L;
                    }
                } catch (Exception e) {
                    KwLogger.error("DataParser", " m:deserialize " + e.getMessage());
                }

                try {
                    return json.getAsLong();
                } catch (NumberFormatException e) {
                    // A non-numeric string such as "abc" is rethrown as JsonSyntaxException, which
                    // Gson reports as a parse failure.
                    throw new JsonSyntaxException(e);
                }
            }
        };
        JsonDeserializer<Integer> deserializerInt = new JsonDeserializer<Integer>() {
            @Override
            public Integer deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
                try {
                    // Same rules as the long deserializer, ending in getAsInt.
                    if ("".equals(json.getAsString()) || "null".equals(json.getAsString())) {
                        return 0;
                    }
                } catch (Exception e) {
                    KwLogger.error("DataParser", " m:deserialize " + e.getMessage());
                }

                try {
                    return json.getAsInt();
                } catch (NumberFormatException e) {
                    throw new JsonSyntaxException(e);
                }
            }
        };

        // Each deserializer is registered for both the primitive and the boxed type, so int and
        // Integer fields alike get the lenient handling.
        return new GsonBuilder().registerTypeAdapter(long.class, deserializerLong).registerTypeAdapter(Long.class, deserializerLong).registerTypeAdapter(int.class, deserializerInt).registerTypeAdapter(Integer.class, deserializerInt).create();
    }

    /**
     * Expects {"data":{"data":[...]}}; a missing or non-object outer data, or a missing or
     * non-array inner data, yields an empty list. Entries that are not objects are skipped, and
     * absent keys take the opt defaults ("" and 0).
     */
    public static List<BookBean> parseBooks(JSONObject jsonObject) {
        List<BookBean> list = new ArrayList<>();
        try {
            if (jsonObject.has("data")) {
                JSONObject object = jsonObject.optJSONObject("data");
                if (object == null) {
                    return list;
                }
                if (object.has("data")) {
                    JSONArray array = object.optJSONArray("data");
                    if (array == null) {
                        return list;
                    }

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.optJSONObject(i);
                        if (obj != null) {
                            BookBean book = new BookBean();
                            book.mName = obj.optString("name");
                            book.mCount = obj.optInt("songTotal");
                            book.mBookId = obj.optLong("albumId");
                            book.mArtist = obj.optString("artist");
                            book.mImgUrl = obj.optString("coverImg");
                            book.mTitle = obj.optString("subtitle");
                            book.mPlayCount = obj.optLong("listenCnt");
                            list.add(book);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Same envelope and error handling as parseBooks; each entry's song fields fill the chapter
     * fields and its album fields fill the book fields.
     */
    public static List<RecentBean> parseRecents(JSONObject jsonObject) {
        List<RecentBean> list = new ArrayList<>();
        try {
            if (jsonObject.has("data")) {
                JSONObject object = jsonObject.optJSONObject("data");
                if (object == null) {
                    return list;
                }
                if (object.has("data")) {
                    JSONArray array = object.optJSONArray("data");
                    if (array == null) {
                        return list;
                    }

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.optJSONObject(i);
                        if (obj != null) {
                            RecentBean book = new RecentBean();
                            book.chapterName = obj.optString("songName");
                            book.bookName = obj.optString("name");
                            book.chapterId = obj.optLong("songId");
                            book.bookId = obj.optLong("albumId");
                            book.progress = obj.optInt("currentTime");
                            book.duration = obj.optInt("duration");
                            book.img = obj.optString("coverImg");
                            // Read with optInt, unlike the long ids above.
                            book.lastAccessTime = obj.optInt("lastAccessTime");
                            list.add(book);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
