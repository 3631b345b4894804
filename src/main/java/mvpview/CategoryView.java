package mvpview;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.CategoryListInfo;

import java.util.List;

/**
 * The classified song list page: one list of categories per tab.
 */
public interface CategoryView extends BaseView {
    void onDataLoaded(List<KwList<CategoryListInfo>> categoryLists);
}
