package cn.zenrevik.unkeep.base.utils;

import android.text.TextUtils;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.open.FavoriteType;

import qukudata.QukuResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses one page of the user's favourites (artists, albums or song lists) as the favourite
 * requests return it: "data" (an object or its JSON text) holds "total" and the "list" of entries,
 * with the same fields as the library lists of that kind. The page comes back as one section.
 */
public class FavoriteParser {
    private static final String TAG = "FavoriteParser";

    /**
     * The favourites of one request, as a library result of one section.
     */
    public static class FavoriteResult extends QukuResult {
        private final FavoriteType type;

        public FavoriteResult(FavoriteType type) {
            this.type = type;
        }

        public FavoriteType getType() {
            return type;
        }
    }

    /**
     * Null for empty or unreadable text, or a type that has no favourites list.
     */
    public static FavoriteResult parse(String json, FavoriteType type) {
        if (TextUtils.isEmpty(json) || type == null) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(json);
            JSONObject data = root.optJSONObject("data");
            if (data == null) {
                String dataText = root.optString("data");
                data = TextUtils.isEmpty(dataText) ? root : new JSONObject(dataText);
            }
            JSONArray array = data.optJSONArray("list");
            List<BaseQukuItem> items = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    BaseQukuItem parsed = parseItem(item, type);
                    if (parsed == null) {
                        return null;
                    }
                    items.add(parsed);
                }
            }
            BaseOnlineSection section = new BaseOnlineSection();
            section.setName(data.optString("name"));
            section.setLabel(type.name());
            section.setTotal(data.optInt("total", items.size()));
            section.setItems(items);
            FavoriteResult result = new FavoriteResult(type);
            result.addSection(section);
            return result;
        } catch (Exception e) {
            KwLogger.error(TAG, "parse favorite " + type + " failed: " + e.getMessage());
            return null;
        }
    }

    private static BaseQukuItem parseItem(JSONObject json, FavoriteType type) {
        switch (type) {
            case Artist: {
                ArtistInfo artist = new ArtistInfo();
                artist.setId(json.optString("id"));
                artist.setName(json.optString("name"));
                artist.setPic(json.optString("pic"));
                artist.setAlbumNum(json.optString("albumNum"));
                artist.setMusicNum(json.optString("musicNum"));
                return artist;
            }
            case Album: {
                AlbumInfo album = new AlbumInfo();
                album.setId(String.valueOf(json.optLong("id")));
                album.setName(json.optString("name"));
                album.setArtist(json.optString("artist"));
                album.setArtistId(json.optLong("artistId"));
                album.setPic(json.optString("pic"));
                album.setReleaseDate(json.optString("releaseDate"));
                album.setMusicNum(json.optString("musicNum"));
                return album;
            }
            case SongList: {
                SongListInfo songList = new SongListInfo();
                songList.setId(json.optString("id"));
                songList.setName(json.optString("title"));
                songList.setImageUrl(json.optString("pic"));
                songList.setInfo(json.optString("info"));
                songList.setPlayCount(json.optInt("playNum"));
                songList.setMusicCount(json.optInt("musicnum"));
                songList.setFavorCount(json.optInt("favorcnt"));
                return songList;
            }
            default:
                return null;
        }
    }
}
