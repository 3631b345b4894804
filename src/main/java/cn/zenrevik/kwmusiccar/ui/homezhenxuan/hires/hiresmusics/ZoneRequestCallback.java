/*
 * Carries the requested zone id alongside the presenter, so that when deliver receives the zone
 * list the presenter can pick the matching zone by title.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresmusics;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.open.DataCallback;

public final class ZoneRequestCallback implements DataCallback {
    public final HiResMusicPresenter presenter;
    public final String zoneId;

    public ZoneRequestCallback(HiResMusicPresenter hiResMusicPresenter, String zoneId) {
        this.presenter = hiResMusicPresenter;
        this.zoneId = zoneId;
    }

    @Override
    public final void deliver(ApiResult apiResult) {
        HiResMusicPresenter.onZoneResult(this.presenter, this.zoneId, apiResult);
    }
}
