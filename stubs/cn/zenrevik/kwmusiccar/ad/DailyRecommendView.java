/*
 * Stand-in for the audio ad SDK's JSON: the request TencentAdManager sends is written here, but
 * the answer's ad entries are in the SDK's format, which no file of this program holds, so none is
 * read.
 */
package cn.zenrevik.kwmusiccar.ad;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import admodel.AdItem;
import admodel.AdRequest;
import admodel.PlaySite;
import cn.zenrevik.base.bean.Music;

/**
 * The JSON of the audio ad service: the request TencentAdManager sends (where in which list the
 * user plays, and the songs played last, the current one at the end) and the ads it answers;
 * parseAdList reads none (null), which TencentAdManager reports as an unreadable answer.
 */
final class DailyRecommendView {
    private DailyRecommendView() {
    }

    static String toJson(AdRequest request) {
        JSONObject json = new JSONObject();
        try {
            PlaySite site = request.site;
            if (site != null) {
                JSONObject siteJson = new JSONObject();
                siteJson.put("listType", site.listType);
                siteJson.put("listId", site.listId);
                siteJson.put("listIndex", site.listIndex);
                json.put("site", siteJson);
            }
            JSONArray musics = new JSONArray();
            if (request.musicList != null) {
                for (Music music : request.musicList) {
                    if (music == null) {
                        continue;
                    }
                    JSONObject item = new JSONObject();
                    item.put("rid", music.rid);
                    item.put("name", music.name == null ? "" : music.name);
                    item.put("artist", music.artist == null ? "" : music.artist);
                    item.put("album", music.album == null ? "" : music.album);
                    item.put("duration", music.duration);
                    musics.put(item);
                }
            }
            json.put("musicList", musics);
        } catch (JSONException ignored) {
            // put only fails for NaN or infinite numbers, which none of these fields hold
        }
        return json.toString();
    }

    static List<AdItem> parseAdList(JSONArray ads) {
        return null;
    }
}
