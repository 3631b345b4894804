package mvpview;

import cn.zenrevik.base.bean.KwList;

/**
 * A paged list page: each loaded page arrives through onDataLoaded and is appended to what the
 * page already shows.
 */
public interface DataListView<D> extends BaseView {
    void onDataLoaded(KwList<D> list);
}
