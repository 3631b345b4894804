/*
 * Data callback that ties a result to the request context it was built with, passing the
 * presenter, album key, AlbumInfo and delivered ApiResult to
 * HomeZhenxuanPresenter.forwardTaggedSongsResult.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.open.DataCallback;

public final class ZhenxuanBeanCallbackTwo implements DataCallback {
    public final HomeZhenxuanPresenter presenter;
    /**
     * Fixed at construction and copied into every forward call, so repeated deliveries all carry
     * the same key and info.
     */
    public final String albumKey;
    public final AlbumInfo albumInfo;

    /**
     * <p>
     * @discription 初始化
     */
    public ZhenxuanBeanCallbackTwo(HomeZhenxuanPresenter presenter, String albumKey, AlbumInfo albumInfo) {
        this.presenter = presenter;
        this.albumKey = albumKey;
        this.albumInfo = albumInfo;
    }

    @Override
    public final void deliver(ApiResult it) {
        HomeZhenxuanPresenter.forwardTaggedSongsResult(presenter, albumKey, albumInfo, it);
    }
}
