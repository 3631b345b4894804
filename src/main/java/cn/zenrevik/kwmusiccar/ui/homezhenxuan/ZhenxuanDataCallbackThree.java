/*
 * Data callback that passes the presenter, the source type and id captured at construction, and
 * the delivered ApiResult to HomeZhenxuanPresenter.forwardSourceSongsResult.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.statistics.SourceType;

public final class ZhenxuanDataCallbackThree implements DataCallback {
    public final HomeZhenxuanPresenter presenter;
    /**
     * The constructor and the forward call both take the type before the id, though the fields are
     * declared the other way round.
     */
    public final long sourceId;
    public final SourceType sourceType;

    /**
     * <p>
     * @discription 初始化
     */
    public ZhenxuanDataCallbackThree(HomeZhenxuanPresenter presenter, SourceType sourceType, long sourceId) {
        this.presenter = presenter;
        this.sourceType = sourceType;
        this.sourceId = sourceId;
    }

    @Override
    public final void deliver(ApiResult it) {
        HomeZhenxuanPresenter.forwardSourceSongsResult(presenter, sourceType, sourceId, it);
    }
}
