package mvpview;

import java.util.List;

import app.bean.CollectState;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import openbean.AlbumPayInfo;

/**
 * An album's page (AlbumPresenter): the album's details, its pay info, and whether the user has
 * collected it.
 */
public interface AlbumDetailView extends BaseView {

    /**
     * The pay info and the album list, delivered once both requests have answered.
     */
    void onPayInfoLoaded(AlbumPayInfo payInfo, List<AlbumInfo> albums);

    /**
     * One of those two requests failed; the code of the last failure.
     */
    void onUnavailable(int code);

    void onAlbumInfoLoaded(AlbumInfo albumInfo);

    void onDataError(int code, String message);

    /**
     * The album's detail (name, artist ...), with the requested album's id.
     */
    void onAlbumNameChanged(AlbumInfo albumInfo);

    /**
     * The detail request gave no album; its status code.
     */
    void hideArtistLayout(int code);

    void onCollectStatus(CollectState collectState);

    /**
     * Outcome of a collect request.
     */
    void onFavoriteResult(boolean success);

    /**
     * Outcome of an uncollect request.
     */
    void onUnfavoriteResult(boolean success);
}
