package cn.zenrevik.kwmusiccar.ui.view.refresh;

/**
 * What a {@link CommonRefreshLayout} asks of its page: reload from the start after a pull down,
 * or load the next page once the list was scrolled to its end. The page answers with
 * finishRefresh / finishLoadMore.
 */
public interface RefreshListener {
    void onRefresh();

    void onLoadMore();
}
