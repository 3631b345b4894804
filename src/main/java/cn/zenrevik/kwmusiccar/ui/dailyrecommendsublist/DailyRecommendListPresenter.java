/*
 * Loads the daily recommendation list through the daily-rec manager and forwards the result to a
 * DailyRecommendView. loadDailyRecommend counts each request, shows loading, and picks one of
 * three fetch calls by type; every listener routes data to onDailyRecLoaded and error codes to
 * showState. onDailyRecLoaded turns a null or empty list into the empty state, otherwise hands the
 * data to the view and signals the first load only while the request count is one.
 */
package cn.zenrevik.kwmusiccar.ui.dailyrecommendsublist;

import app.core.ModuleRegistry;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.mod.dailyrec.DailyRecInfo;
import cn.zenrevik.mod.dailyrec.DailyRecListener;
import cn.zenrevik.mvp.presenter.BasePresenter;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

class DailyRecommendListPresenter extends BasePresenter<DailyRecommendView> {
    /**
     * Incremented on every loadDailyRecommend call before the fetch starts, and read when results
     * arrive.
     */
    private int requestCount = 0;

    /**
     * Shared result handler for all three fetch variants; a null or empty list shows the empty
     * state and never reaches the view.
     */
    private void onDailyRecLoaded(DailyRecInfo dailyRecInfo, List<Music> list) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[266] >> 4) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{dailyRecInfo, list}, this, 2133).isSupported) {
            if (list == null || list.size() == 0) {
                showState(STATE_EMPTY);
                return;
            }
            // The view may already be detached when the asynchronous result arrives, so a null
            // view drops the data silently.
            DailyRecommendView view = getView();
            if (view != null) {
                view.showDailyRecommend(dailyRecInfo, list);
                // The count is read at delivery time, so if a second request starts before the
                // first returns, the count is two and onFirstLoadComplete is not called for
                // either.
                if (this.requestCount == 1) {
                    view.onFirstLoadComplete();
                }
            }
        }
    }

    /**
     * pageNum is only logged; type selects the fetch: 1 for the secondary list, 2 for a refresh,
     * any other value for the default list.
     */
    public void loadDailyRecommend(int pageNum, int type) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr == null || ((bArr[265] >> 6) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{Integer.valueOf(pageNum), Integer.valueOf(type)}, this, 2127).isSupported) {
            KwLogger.info("DailyRecommendListPresenter", StringUtils.formatSafe("loadDailyRecommend pn:%s type:%s", Integer.valueOf(pageNum), Integer.valueOf(type)));
            // Counting happens before dispatch so onDailyRecLoaded can tell whether this was the
            // only request so far.
            this.requestCount++;
            switch (type) {
                case 1:
                    getView().showLoading();
                    ModuleRegistry.getDailyRecMgr().fetchDailyRecSecondary(new DailyRecListener() {
                        @Override
                        public void onDataLoaded(DailyRecInfo dailyRecInfo, List<Music> list) {
                            byte[] bArr2 = SwordSwitches.switches1;
                            if (bArr2 == null || ((bArr2[264] >> 3) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{dailyRecInfo, list}, this, 2116).isSupported) {
                                DailyRecommendListPresenter.this.onDailyRecLoaded(dailyRecInfo, list);
                            }
                        }

                        @Override
                        public void onError(int errorCode) {
                            byte[] bArr2 = SwordSwitches.switches1;
                            if (bArr2 == null || ((bArr2[265] >> 0) & 1) <= 0 || !SwordProxy.proxyOneArg(Integer.valueOf(errorCode), this, 2121).isSupported) {
                                // Error codes are passed straight through to the base presenter's
                                // state display, with no mapping here.
                                DailyRecommendListPresenter.super.showState(errorCode);
                            }
                        }
                    });
                    return;
                case 2:
                    getView().showLoading();
                    ModuleRegistry.getDailyRecMgr().fetchDailyRecRefresh(new DailyRecListener() {
                        @Override
                        public void onDataLoaded(DailyRecInfo dailyRecInfo, List<Music> list) {
                            byte[] bArr2 = SwordSwitches.switches1;
                            if (bArr2 == null || ((bArr2[264] >> 6) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{dailyRecInfo, list}, this, 2119).isSupported) {
                                DailyRecommendListPresenter.this.onDailyRecLoaded(dailyRecInfo, list);
                            }
                        }

                        @Override
                        public void onError(int errorCode) {
                            byte[] bArr2 = SwordSwitches.switches1;
                            if (bArr2 == null || ((bArr2[265] >> 4) & 1) <= 0 || !SwordProxy.proxyOneArg(Integer.valueOf(errorCode), this, 2125).isSupported) {
                                DailyRecommendListPresenter.super.showState(errorCode);
                            }
                        }
                    });
                    return;
                default:
                    getView().showLoading();
                    ModuleRegistry.getDailyRecMgr().fetchDailyRecDefault(new DailyRecListener() {
                        @Override
                        public void onDataLoaded(DailyRecInfo dailyRecInfo, List<Music> list) {
                            byte[] bArr2 = SwordSwitches.switches1;
                            if (bArr2 == null || ((bArr2[263] >> 3) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{dailyRecInfo, list}, this, 2108).isSupported) {
                                DailyRecommendListPresenter.this.onDailyRecLoaded(dailyRecInfo, list);
                            }
                        }

                        @Override
                        public void onError(int errorCode) {
                            byte[] bArr2 = SwordSwitches.switches1;
                            if (bArr2 == null || ((bArr2[264] >> 1) & 1) <= 0 || !SwordProxy.proxyOneArg(Integer.valueOf(errorCode), this, 2114).isSupported) {
                                DailyRecommendListPresenter.super.showState(errorCode);
                            }
                        }
                    });
                    return;
            }
        }
    }
}
