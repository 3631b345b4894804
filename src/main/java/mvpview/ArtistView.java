package mvpview;

import app.bean.CollectState;
import cn.zenrevik.base.bean.quku.ArtistInfo;

/**
 * An artist's page: the artist's info and whether the user follows the artist.
 */
public interface ArtistView extends BaseView {
    void showArtistInfo(ArtistInfo artistInfo);

    void onCollectStatus(CollectState state);

    /**
     * Outcome of a follow request.
     */
    void onFavoriteResult(boolean success);

    /**
     * Outcome of an unfollow request.
     */
    void onUnfavoriteResult(boolean success);
}
