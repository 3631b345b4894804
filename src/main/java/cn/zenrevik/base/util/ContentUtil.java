package cn.zenrevik.base.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import category.CategoryItem;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.bean.fm.FmDetail;
import cn.zenrevik.base.bean.fm.FmInfo;
import cn.zenrevik.base.bean.fm.Location;
import cn.zenrevik.base.bean.fm.FmProgramList;
import cn.zenrevik.bean.PlayContent;

/**
 * Turns the FM server's JSON objects into the FM beans, and FM channels into the PlayContent that
 * the play service takes (content type 5, the FM type the media session reads).
 */
public class ContentUtil {
    /** Content type of an FM channel in a PlayContent. */
    private static final int CONTENT_TYPE_FM = 5;

    /**
     * One FM channel of a list (category, location or search results).
     */
    public static FMContent parseFmContent(JSONObject obj) {
        FMContent content = new FMContent();
        fillFmContent(obj, content);
        return content;
    }

    /**
     * One channel of the home FM list; its entries carry the same fields as the other lists.
     */
    public static FMContent parseContent(JSONObject obj) {
        return parseFmContent(obj);
    }

    public static Location parseLocation(JSONObject obj) {
        Location location = new Location();
        location.setId(obj.optLong("id"));
        location.setName(obj.optString("name"));
        return location;
    }

    public static CategoryItem parseCategory(JSONObject obj) {
        CategoryItem item = new CategoryItem();
        item.setId(obj.optLong("id"));
        item.setTitle(obj.optString("title", obj.optString("name")));
        return item;
    }

    /**
     * The channel's own info. curTime is the server time of the answer; the info bean keeps no
     * time, so it is not stored.
     */
    public static FmInfo parseFmInfo(JSONObject obj, Long curTime) {
        FmInfo info = new FmInfo();
        fillFmContent(obj, info);
        return info;
    }

    /**
     * The channel's programs of the day under "list" (each with its "name", start "time" and
     * "channelId"), with the server time of the answer.
     */
    public static FmDetail parseFmDetail(JSONObject obj, Long curTime) {
        FmDetail detail = new FmDetail();
        List<FmProgramList.Program> programs = new ArrayList<>();
        JSONArray array = obj.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                FmProgramList.Program entry = new FmProgramList.Program();
                entry.setName(item.optString("name"));
                entry.setTime(item.optString("time"));
                entry.setChannelId(item.optString("channelId"));
                programs.add(entry);
            }
        }
        detail.setPrograms(programs);
        detail.setServerTime(curTime == null ? 0 : curTime);
        return detail;
    }

    /**
     * The FM channel as play content, for the player state.
     */
    public static PlayContent fromFmContent(FMContent fm) {
        return toPlayContent(fm);
    }

    /**
     * The FM channel as play content, for the play service: the channel id as the content id,
     * its name, and the ids and pictures as extras.
     */
    public static PlayContent toPlayContent(FMContent fm) {
        PlayContent content = new PlayContent();
        content.id = parseId(fm.getFmId());
        content.name = fm.getName();
        content.contentType = CONTENT_TYPE_FM;
        content.put("id", fm.getId());
        content.put("fmId", fm.getFmId());
        content.put("channelId", fm.getChannelId());
        content.put("artist", fm.getArtist());
        content.put("imageUrl", fm.getImageUrl());
        content.put("coverUrl", fm.getCoverUrl());
        return content;
    }

    /**
     * The copyright flag the content carries ("1" has copyright, "0" has none), or null when it
     * carries none.
     */
    public static String getCopyright(PlayContent content) {
        if (content == null) {
            return null;
        }
        return content.getString("copyright");
    }

    /**
     * Only an explicit "0" means no copyright; content without the flag plays.
     */
    public static boolean hasNoCopyright(String copyright) {
        return "0".equals(copyright);
    }

    private static void fillFmContent(JSONObject obj, FMContent content) {
        content.setId(obj.optString("id"));
        content.setFmId(obj.optString("fmId"));
        content.setChannelId(obj.optString("channelId"));
        content.setName(obj.optString("name"));
        content.setArtist(obj.optString("artist"));
        content.setImageUrl(obj.optString("imageUrl"));
        content.setCoverUrl(obj.optString("coverUrl"));
    }

    private static long parseId(String id) {
        if (TextUtils.isEmpty(id)) {
            return 0;
        }
        try {
            return Long.parseLong(id.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
