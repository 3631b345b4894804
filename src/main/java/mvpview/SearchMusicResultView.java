package mvpview;

import app.ads.SongRecord;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.SearchDirectInfo;

import java.util.List;

/**
 * The song tab of the search results: pages of songs, the direct hits shown above them and the
 * search banner ad. A null or empty ad list hides the banner.
 */
public interface SearchMusicResultView extends DataListView<Music> {
    void showSearchDirectLoaded(List<SearchDirectInfo> directInfos);

    void onSearchAdInfo(List<SongRecord> ads);
}
