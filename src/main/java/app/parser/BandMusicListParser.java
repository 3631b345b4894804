/*
 * Builds a counted list of Music from a song-list response, passing each entry to
 * SingleMusicParser and optionally dropping restricted songs. The constructor may switch on the
 * request's filter type, and parseObject reads that same request to decide whether to drop them,
 * so the request object is shared between building the parser and parsing.
 */
package app.parser;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import app.cgi.BaseListRequest;
import app.login.parse.SingleMusicParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BandMusicListParser extends BaseParser<KwList<Music>> {
    BaseListRequest config;

    /**
     * Changes the caller's request: with the network feature enabled, its filter type becomes
     * Filter, which later makes parseObject drop restricted songs.
     */
    public BandMusicListParser(BaseListRequest config) {
        if (AppConfig.isNetworkFeatureEnabled()) {
            config.setFilterType(FetchSongLitMusicType.Filter.getValue());
        }

        this.config = config;
    }

    @Override
    protected ApiResult<KwList<Music>> parseObject(JSONObject object) {
        KwList<Music> result = new KwList<>();
        try {
            // data is read as text and parsed again, so it may arrive as an object or as a
            // JSON-encoded string, since optString turns an object into its JSON text.
            String data = object.optString("data");
            int filterType = config == null ? 0 : config.getFilterType();
            boolean filter = config != null && filterType == FetchSongLitMusicType.Filter.getValue();
            KwLogger.info("BandMusicListParser", " json:" + data);
            JSONObject json = new JSONObject(data);
            JSONArray array = json.optJSONArray("musiclist");
            // total is the server's count, not the number of items kept after filtering.
            int total = json.optInt("total");
            result.setTotal(total);
            List<Music> musics = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject musicJson = array.optJSONObject(i);
                    if (musicJson != null) {
                        Music music;
                        // Entries that carry musicSize go through parseForApi; all others go
                        // through parse.
                        if (!musicJson.has("musicSize")) {
                            music = SingleMusicParser.parse(musicJson);
                        } else {
                            music = SingleMusicParser.parseForApi(musicJson);
                        }

                        // 开启过滤时跳过受限歌曲
                        boolean playable = false;
                        // Example: a restricted song with filter true is dropped; with filter
                        // false, or for an unrestricted song, it is added.
                        if (music.isRestricted() && filter) {
                            playable = true;
                        }

                        if (playable == false) {
                            musics.add(music);
                        }
                    }
                }
            }

            result.setItems(musics);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiResult<KwList<Music>> apiResult = new ApiResult<>();
        apiResult.setData(result);
        return apiResult;
    }
}
