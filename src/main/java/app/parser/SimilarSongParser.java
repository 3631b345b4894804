/*
 * Parses a list of similar songs from the "data" array into Music objects, dropping online-only
 * songs when the filter applies. The constructor switches the request to the filter type whenever
 * the network feature is enabled. With that feature on, parseObject therefore drops online-only
 * songs.
 */
package app.parser;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import app.cgi.BaseListRequest;
import app.login.parse.SingleMusicParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SimilarSongParser extends BaseParser<List<Music>> {
    BaseListRequest source;

    public SimilarSongParser(BaseListRequest source) {
        // This changes the caller's request object, and source is dereferenced here only when the
        // feature is enabled.
        if (AppConfig.isNetworkFeatureEnabled()) {
            source.setFilterType(FetchSongLitMusicType.Filter.getValue());
        }
        this.source = source;
    }

    @Override
    protected ApiResult<List<Music>> parseObject(JSONObject jsonObject) {
        List<Music> info = new ArrayList();
        try {
            int filterFlag;
            KwLogger.info("SimilarSongParser", "data:" + jsonObject.toString());
            // filterFlag is 1 only for a non-null source whose filter type equals the Filter
            // value.
            if (this.source == null || this.source.getFilterType() != FetchSongLitMusicType.Filter.getValue()) {
                filterFlag = 0;
            } else {
                filterFlag = 1;
            }
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    Music music;
                    JSONObject json = jsonArray.optJSONObject(i);
                    // Entries carrying "musicSize" go through parseForApi and the others through
                    // parse. A non-object entry throws here, and the catch ends the loop with the
                    // songs read so far.
                    if (json.has("musicSize")) {
                        music = SingleMusicParser.parseForApi(json);
                    } else {
                        music = SingleMusicParser.parse(json);
                    }
                    if (!((music.isOnlineOnly() && AppConfig.isNetworkFeatureEnabled()) && filterFlag != 0)) {
                        info.add(music);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiResult<List<Music>> result = new ApiResult();
        result.setData(info);
        return result;
    }
}
