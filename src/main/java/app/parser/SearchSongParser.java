/*
 * Builds a page of Music from a song-list response shared by several request types, choosing for
 * each entry between two SingleMusicParser methods. The request type decides extra handling. An
 * online album request sets the flag passed to parseWithFlag, and the daily requests tag VIP-only
 * songs. A filter type drops online-only songs, and a SearchAllRequest stamps search context onto
 * each song. Errors are printed and swallowed, so the result always carries a KwList.
 */
package app.parser;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import app.cgi.AlbumRequest;
import app.cgi.BaseListRequest;
import app.cgi.DailyDiscoveryRequest;
import app.cgi.DailyHotRequest;
import app.cgi.DailyReviewRequest;
import app.cgi.SearchAllRequest;
import app.login.parse.SingleMusicParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchSongParser extends BaseParser<KwList<Music>> {
    private BaseListRequest source;

    public SearchSongParser(BaseListRequest source) {
        this.source = source;
    }

    @Override
    protected ApiResult<KwList<Music>> parseObject(JSONObject jsonObject) {
        KwList<Music> musicKwList = new KwList();
        try {
            // Only an AlbumRequest whose album exists and reports isOnline turns this on; every
            // other source leaves it false.
            boolean isOnline = false;
            if (this.source instanceof AlbumRequest) {
                AlbumRequest albumRequest = (AlbumRequest) this.source;
                if (albumRequest.getAlbum() != null && albumRequest.getAlbum().isOnline()) {
                    isOnline = true;
                }
            }
            // online-only songs are dropped when the request asks for the filter
            boolean filterOnlineOnly = this.source != null && this.source.getFilterType() == FetchSongLitMusicType.Filter.getValue();
            JSONObject data = new JSONObject(jsonObject.optString("data"));
            JSONArray jsonArray = data.optJSONArray("list");
            musicKwList.setTotal(data.optInt("total"));
            String searchGroup = data.optString("searchGroup");
            List<Music> list = new ArrayList();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    Music music;
                    JSONObject json = jsonArray.optJSONObject(i);
                    if (json != null) {
                        // Entries carrying "musicSize" go through parseForApi; the others go
                        // through parseWithFlag with the album's online state.
                        if (!json.has("musicSize")) {
                            music = SingleMusicParser.parseWithFlag(json, isOnline);
                        } else {
                            music = SingleMusicParser.parseForApi(json);
                        }
                        // All three daily request types give VIP-only songs the same source tag;
                        // other sources leave the tag unchanged.
                        if (music.vipOnly) {
                            if (this.source instanceof DailyDiscoveryRequest) {
                                music.setSourceTag("gxh_mc");
                            } else if (this.source instanceof DailyHotRequest) {
                                music.setSourceTag("gxh_mc");
                            } else if (this.source instanceof DailyReviewRequest) {
                                music.setSourceTag("gxh_mc");
                            }
                        }
                        music.searchGroup = searchGroup;
                        // A song is left out only when it is online-only, the network feature is
                        // enabled and the request asked for the filter; all three must hold.
                        if (!(music.isOnlineOnly() && AppConfig.isNetworkFeatureEnabled() && filterOnlineOnly)) {
                            list.add(music);
                        }
                        // These fields are set after the add, but they still reach the listed song
                        // because the list holds the same object.
                        if (this.source instanceof SearchAllRequest) {
                            SearchAllRequest allRequest = (SearchAllRequest) this.source;
                            music.searchGroup = searchGroup;
                            music.singer = allRequest.getSinger();
                            music.keyword = allRequest.getKeyword();
                            music.source = allRequest.getSource();
                            music.searchType = allRequest.getSearchType();
                            music.from = "Search";
                        }
                    }
                }
            }
            musicKwList.setItems(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiResult<KwList<Music>> result = new ApiResult();
        result.setData(musicKwList);
        return result;
    }
}
