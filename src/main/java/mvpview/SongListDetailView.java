package mvpview;

import app.bean.CollectState;
import cn.zenrevik.base.bean.quku.SongListInfo;

/**
 * A song list's page (SongListCollectPresenter): the list's details and whether the user has
 * collected it; its song list part reports how many songs it shows and when the last page is in.
 */
public interface SongListDetailView extends BaseView {

    void onSongListInfoLoaded(SongListInfo songListInfo);

    void onCollectStateChanged(CollectState collectState);

    /**
     * Outcome of a collect request.
     */
    void onFavoriteResult(boolean success);

    /**
     * Outcome of an uncollect request.
     */
    void onUnfavoriteResult(boolean success);

    void onItemCountChanged(int count);

    void onPageEnd();
}
