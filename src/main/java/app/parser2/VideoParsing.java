package app.parser2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.video.Video;

/**
 * Reads the video entries that the video feed, search and MV-list answers share.
 */
final class VideoParsing {
    private VideoParsing() {
    }

    static List<Video> parseVideos(JSONArray array) {
        List<Video> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            // Entries that are not JSON objects are skipped silently.
            if (obj != null) {
                list.add(parseVideo(obj));
            }
        }
        return list;
    }

    static Video parseVideo(JSONObject obj) {
        Video video = new Video();
        video.setVideoId(obj.optLong("id"));
        video.setTitle(obj.optString("name"));
        video.setArtist(obj.optString("artist"));
        video.setAlbum(obj.optString("album"));
        video.setThumbnail(obj.optString("pic"));
        video.setCover(obj.optString("cover"));
        video.setDuration(obj.optInt("duration"));
        video.setUrl(obj.optString("url"));
        video.setSource(obj.optString("source"));
        video.setRank(obj.optInt("rank"));
        video.setType(obj.optInt("type"));
        video.setDesc(obj.optString("desc"));
        video.setTag(obj.optString("tag"));
        video.setAuthor(obj.optString("author"));
        video.setLyric(obj.optString("lyric"));
        return video;
    }
}
