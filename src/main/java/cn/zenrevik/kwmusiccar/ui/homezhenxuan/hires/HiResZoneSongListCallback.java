package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.statistics.SourceType;

/** Delivers an album song page to the presenter with the captured source type and album id. */
public final class HiResZoneSongListCallback implements DataCallback {
    public final HiResZonePresenter presenter;
    public final SourceType sourceType;
    public final long albumId;

    public HiResZoneSongListCallback(HiResZonePresenter presenter, SourceType sourceType, long albumId) {
        this.presenter = presenter;
        this.sourceType = sourceType;
        // Captured at request time and handed back with the result, so showSongs receives the id
        // the page was requested for.
        this.albumId = albumId;
    }

    @Override
    public final void deliver(ApiResult result) {
        HiResZonePresenter.applySongsResult(presenter, sourceType, albumId, result);
    }
}
