package mvpview;

import cn.zenrevik.base.bean.quku.ArtistInfo;

/**
 * A paged list of artists, from a search or from the local library.
 */
public interface ArtistResultView extends DataListView<ArtistInfo> {
}
