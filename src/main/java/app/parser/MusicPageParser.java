/*
 * Parses one page of tracks into a KwList with the page name, a total and the items, reading data
 * as an object that holds a musiclist array. Track parsing and filtering follow the same steps as
 * MusicListParser3. The constructor may set the request's filter type. A restricted track is
 * dropped only when that type is the Filter type and the network feature is enabled. Exceptions
 * are printed, and the KwList is returned as far as it was filled.
 */
package app.parser;

import app.cgi.BaseListRequest;
import app.login.parse.SingleMusicParser;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.open.base.FetchSongLitMusicType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicPageParser extends BaseParser<KwList<Music>> {
    BaseListRequest config;

    public MusicPageParser(BaseListRequest config) {
        //是否过滤
        if (AppConfig.isNetworkFeatureEnabled()) {
            config.setFilterType(FetchSongLitMusicType.Filter.getFilterType());
        }
        this.config = config;
    }

    @Override
    protected ApiResult<KwList<Music>> parseObject(JSONObject jsonObject) {
        KwList<Music> list = new KwList<>();
        try {
            boolean needFilterType = false;
            if (config != null && config.getFilterType() == FetchSongLitMusicType.Filter.getFilterType()) {
                needFilterType = true;
            }

            JSONObject jsonDataObject = jsonObject.optJSONObject("data");
            if (jsonDataObject != null) {
                List<Music> musicList = new ArrayList<>();
                list.setName(jsonDataObject.optString("name"));
                // The total comes from the server and is not recounted after filtering. A page
                // with total 50 and 20 entries, 2 of them restricted, ends up with total 50 and 18
                // items.
                list.setTotal(jsonDataObject.optInt("total"));
                JSONArray jsonArray = jsonDataObject.optJSONArray("musiclist");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject musicJson = jsonArray.optJSONObject(i);
                        Music music;
                        if (!musicJson.has("musicSize")) {
                            music = SingleMusicParser.parse(musicJson);
                        } else {
                            music = SingleMusicParser.parseForApi(musicJson);
                        }

                        //过滤受限内容
                        boolean isFilter = music.isRestricted() && AppConfig.isNetworkFeatureEnabled() && needFilterType;
                        if (!isFilter) {
                            musicList.add(music);
                        }

                    }
                    // Items are set only when musiclist is present. Without the array, the KwList
                    // keeps its name and total but gets no items.
                    list.setItems(musicList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiResult<KwList<Music>> resultInfo = new ApiResult<>();
        resultInfo.setData(list);
        return resultInfo;
    }

}
