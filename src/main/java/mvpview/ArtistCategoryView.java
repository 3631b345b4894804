package mvpview;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;

/**
 * The artist page's categories, one tab each.
 */
public interface ArtistCategoryView extends BaseView {
    void onCategoriesLoaded(KwList<ArtistCategoryInfo> categories);
}
