package mvpview;

import java.util.List;

import app.ads.SongRecord;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.commercialization.AdType;

/**
 * A paged list of albums (AlbumListPresenter), with the banner ads of its place.
 */
public interface AlbumListView extends DataListView<AlbumInfo> {

    void showAds(List<SongRecord> ads, AdType type);

    /**
     * No ad to show for type: the request failed or gave none.
     */
    void onAdLoadFailed(AdType type);
}
