package mvpview;

import cn.zenrevik.base.bean.video.Video;

/**
 * The MV tab of the search results, one page of videos per onDataLoaded.
 */
public interface MvResultView extends DataListView<Video> {
}
