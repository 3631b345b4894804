/*
 * Loads the songs of one Hi-Res zone in two chained requests and reports the outcome to a
 * HiResMusicView. loadZone fetches all zones, and ZoneRequestCallback returns them with the
 * requested id. handleZoneResult picks the zone whose title equals that id, and loadZoneModules
 * turns its modules into ids for MusicRequests.requestModules. ListRequestCallback then routes
 * each state into handleListResult, which tags the songs with the current SourceType, appends them
 * to musics and calls the view's onSuccess. Both result handlers stop early once the view is gone.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresmusics;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.util.MusicActionUtils;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.open.MusicRequests;
import cn.zenrevik.open.OpenApi;
import cn.zenrevik.open.base.RequestHandle;
import cn.zenrevik.statistics.SourceType;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

class HiResMusicPresenter extends BasePresenter<HiResMusicView> {
    private SourceType sourceType;
    private final List<RequestHandle> requests = new ArrayList();
    private final List<Music> musics = new ArrayList<>();

    /**
     * Only SUCCESS with a non-empty list reaches onSuccess. An empty list shows STATE_EMPTY,
     * LOADING shows the loading state, and every other state goes to showError.
     */
    private void handleListResult(QukuRequestState state, String message, List list) {
        // Hot-patch hook: a patched implementation may take over this call.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[498] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{state, message, list}, this, 3991).isSupported) {
            return;
        }
        if (getView() == null) {
            return;
        }
        switch (state) {
            case LOADING:
                super.showLoading();
                return;
            case SUCCESS:
                if (list.size() == 0) {
                    showState(STATE_EMPTY);
                    return;
                } else {
                    // Songs are tagged before they are stored, so the view reads them through
                    // getMusics with their source already set.
                    applySourceType(list);
                    this.musics.addAll(list);
                    getView().onSuccess();
                    return;
                }
            default:
                showError(state);
                return;
        }
    }

    /**
     * The zone id is matched against each zone's title and the first match wins. Empty data or no
     * match shows STATE_EMPTY, and a non-success code is mapped through mapErrorCode.
     */
    private void handleZoneResult(String zoneId, ApiResult result) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[499] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{zoneId, result}, this, 3999).isSupported) {
            return;
        }
        if (getView() == null) {
            return;
        }
        if (result.getCode() == ApiResult.CODE_SUCCESS) {
            List<HiResZone> zones = (List) result.getData();
            if (zones == null || zones.size() == 0) {
                showState(STATE_EMPTY);
                return;
            }
            for (HiResZone zone : zones) {
                if (zone.getTitle().equals(zoneId)) {
                    loadZoneModules(zone);
                    return;
                }
            }
            showState(STATE_EMPTY);
            return;
        }
        showState(mapErrorCode(result.getCode()));
    }

    private void loadModules(List<Long> moduleIds) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[496] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(moduleIds, this, 3969).isSupported) {
            return;
        }
        // The outcome returns asynchronously through ListRequestCallback to handleListResult.
        MusicRequests.requestModules(moduleIds, new ListRequestCallback(this));
    }

    /**
     * The callback classes use these static methods to reach the private handlers.
     */
    public static void onListResult(HiResMusicPresenter hiResMusicPresenter, QukuRequestState qukuRequestState, String message, List list) {
        hiResMusicPresenter.handleListResult(qukuRequestState, message, list);
    }

    public static void onZoneResult(HiResMusicPresenter hiResMusicPresenter, String zoneId, ApiResult apiResult) {
        hiResMusicPresenter.handleZoneResult(zoneId, apiResult);
    }

    public SourceType getSourceType() {
        return this.sourceType;
    }

    /**
     * Loading is shown before the request is sent. The ids are each module's getTimestamp value in
     * module order, so modules returning 101 and 205 give [101, 205].
     */
    public void loadZoneModules(HiResZone zone) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[492] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(zone, this, 3941).isSupported) {
            return;
        }
        super.showLoading();
        List<Long> moduleIds = new ArrayList<>();
        for (HiResZone.HiResModule module : zone.getModules()) {
            moduleIds.add(Long.valueOf(module.getTimestamp()));
        }
        loadModules(moduleIds);
    }

    /**
     * Any earlier status view is hidden first, so a retry starts without the old error or empty
     * state showing.
     */
    public void loadZone(String zoneId) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[488] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(zoneId, this, 3910).isSupported) {
            return;
        }
        if (getView() == null) {
            return;
        }
        getView().hideStatusView();
        // The handle is kept by addRequest, so onDestroy cancels it.
        RequestHandle handle = OpenApi.fetchHiResZones(new ZoneRequestCallback(this, zoneId));
        addRequest(handle);
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[498] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3986).isSupported) {
            return;
        }
        super.onDestroy();
    }

    public void applySourceType(List<Music> musics) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[497] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(musics, this, 3981).isSupported) {
            return;
        }
        MusicActionUtils.applySourceTypeToMusics(musics, getSourceType(), true);
    }

    /**
     * Returns the live list rather than a copy, so callers see later appends and can modify it.
     */
    public List<Music> getMusics() {
        return this.musics;
    }
}
