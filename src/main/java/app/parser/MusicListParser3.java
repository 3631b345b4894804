/*
 * Parses a list of tracks from a data field holding a JSON string and chooses one of two
 * SingleMusicParser entry points for each element. Restricted tracks are dropped when filtering
 * applies. The constructor may switch the given request to the filter type, and parseObject later
 * reads that type back from the stored request, so the request given to the constructor decides
 * whether filtering happens. Exceptions are printed, and the tracks read before the failure are
 * returned.
 */
package app.parser;

import app.cgi.BaseListRequest;
import app.login.parse.SingleMusicParser;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.open.base.FetchSongLitMusicType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicListParser3 extends BaseParser<List<Music>> {
    BaseListRequest config;

    /**
     * When the network feature is on, the request passed in is changed in place before it is
     * stored. That branch needs a non-null config, while parseObject also handles a null one.
     */
    public MusicListParser3(BaseListRequest config) {
        //是否过滤
        if (AppConfig.isNetworkFeatureEnabled()) {
            config.setFilterType(FetchSongLitMusicType.Filter.getFilterType());
        }
        this.config = config;
    }

    @Override
    protected ApiResult<List<Music>> parseObject(JSONObject jsonObject) {
        List<Music> list = new ArrayList<>();
        try {
            String json = jsonObject.optString("data");
            boolean needFilterType = false;
            if (config != null && config.getFilterType() == FetchSongLitMusicType.Filter.getFilterType()) {
                needFilterType = true;
            }
            JSONObject dataJson = new JSONObject(json);
            JSONArray jsonArray = dataJson.optJSONArray("list");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject musicJson = jsonArray.optJSONObject(i);
                    Music music;
                    // Elements that carry musicSize go through parseForApi; all others go through
                    // parse.
                    if (!musicJson.has("musicSize")) {
                        music = SingleMusicParser.parse(musicJson);
                    } else {
                        music = SingleMusicParser.parseForApi(musicJson);
                    }
                    //过滤受限内容
                    boolean is = music.isRestricted() && AppConfig.isNetworkFeatureEnabled() && needFilterType;
                    if (!is) {
                        list.add(music);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiResult<List<Music>> resultInfo = new ApiResult<>();
        resultInfo.setData(list);
        return resultInfo;
    }

}
