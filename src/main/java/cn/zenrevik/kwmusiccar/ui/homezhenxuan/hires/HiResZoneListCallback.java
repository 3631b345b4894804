/*
 * Bridges the zone-list request to the presenter. Each delivered result is passed unchanged to the
 * presenter's static zones handler.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.open.DataCallback;

/** Delivers the hi-res zone list result to the presenter. */
public final class HiResZoneListCallback implements DataCallback {
    public final HiResZonePresenter presenter;

    public HiResZoneListCallback(HiResZonePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void deliver(ApiResult result) {
        HiResZonePresenter.applyZonesResult(presenter, result);
    }
}
