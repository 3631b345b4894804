/*
 * Drives a search-results screen. searchMusic requests a page of songs and routes it through
 * handleSearchMusicList to the view, the empty state or an error state; fetchSearchHistoryAd and
 * fetchSearchDirect each request side information and pass it on only when there is some. Only the
 * song search is tracked in request, which is cancelled before a new search and in onDestroy. View
 * calls are skipped while getView() returns null.
 */
package cn.zenrevik.mvp.presenter;

import adapi.AdApi;
import app.ads.SongRecord;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.SearchDirectInfo;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.OpenApi;
import cn.zenrevik.open.base.RequestHandle;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

import mvpview.SearchMusicResultView;

public class SearchMusicResultPresenter extends BasePresenter<SearchMusicResultView> {
    /**
     * Handle of the latest song search; each search with mode -1 replaces it.
     */
    private RequestHandle request;

    /**
     * 搜索历史广告
     */
    public void fetchSearchHistoryAd() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[853] >> 3) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 6828).isSupported) {
            return;
        }
        // A successful result with non-null data reaches showSearchAdInfo. Any other result is
        // only logged with its message, and the view is not told.
        AdApi.fetchSearchAdInfo(new DataCallback<SongRecord>() {
            @Override
            public void deliver(ApiResult<SongRecord> result) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && ((switches[849] >> 7) & 1) > 0
                        && SwordProxy.proxyOneArg(result, this, 6800).isSupported) {
                    return;
                }
                if (result.isSuccess() && result.getData() != null) {
                    if (result.isSuccess()) {
                        if (result.getData() != null) {
                            showSearchAdInfo(result.getData());
                        } else {
                            showSearchAdInfo(null);
                        }
                    } else {
                        showSearchAdInfo(null);
                    }
                } else {
                    KwLogger.info("SearchMusicResultPresenter", " fetchSearchHistoryAdInfo failed error:" + result.getMessage());
                }
            }
        });
    }

    /**
     * 搜索前通点信息
     */
    public void fetchSearchDirect(String query) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[853] >> 7) & 1) > 0
                && SwordProxy.proxyOneArg(query, this, 6832).isSupported) {
            return;
        }
        // Only a non-null result with a non-empty list is shown; an empty or failed result leaves
        // the view as it was.
        OpenApi.fetchSearchDirectInfo(query, new DataCallback<List<SearchDirectInfo>>() {
            @Override
            public void deliver(ApiResult<List<SearchDirectInfo>> result) {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && ((switches[850] >> 5) & 1) > 0
                        && SwordProxy.proxyOneArg(result, this, 6806).isSupported) {
                    return;
                }
                if (result != null && result.getData() != null && result.getData().size() > 0) {
                    showSearchDirectInfo(result.getData());
                }
            }
        });
    }

    /**
     * Wraps the single ad in a one-element list for onSearchAdInfo. A null ad is logged as an
     * error and null is passed to the view.
     */
    private void showSearchAdInfo(SongRecord adInfo) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[854] >> 5) & 1) > 0
                && SwordProxy.proxyOneArg(adInfo, this, 6838).isSupported) {
            return;
        }
        if (adInfo == null) {
            KwLogger.error("SearchMusicResultPresenter", "fetchSearchAdInfo adInfo is null");
            if (getView() != null) {
                getView().onSearchAdInfo(null);
            }

        } else {
            List<SongRecord> adItemList = new ArrayList<>();
            adItemList.add(adInfo);

            if (getView() != null) {
                getView().onSearchAdInfo(adItemList);
            }

        }
    }

    private void showSearchDirectInfo(List<SearchDirectInfo> searchDirectInfo) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[854] >> 2) & 1) > 0
                && SwordProxy.proxyOneArg(searchDirectInfo, this, 6835).isSupported) {
            return;
        }
        // Repeats the non-empty check so that an empty list never reaches showSearchDirectLoaded.
        if (searchDirectInfo != null && searchDirectInfo.size() > 0) {
            if (getView() != null) {
                getView().showSearchDirectLoaded(searchDirectInfo);
            }
        }
    }

    /**
     * Shows loading, then issues a request only when requestMode is -1. That path cancels the
     * previous search first, so request always holds the newest search.
     */
    public void searchMusic(int requestMode, String keyword, int page, int pageSize) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[852] >> 1) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{requestMode, keyword, page, pageSize}, this, 6818).isSupported) {
            return;
        }
        super.showLoading();
        if (requestMode == -1) {
            if (request != null) {
                request.cancel();
            }
            request = OpenApi.searchMusics(keyword, "", "", page, pageSize, new DataCallback<KwList<Music>>() {
                //搜索歌曲
                @Override
                public void deliver(ApiResult<KwList<Music>> result) {
                    byte[] switches = SwordSwitches.switches1;
                    if (switches != null && ((switches[849] >> 2) & 1) > 0
                            && SwordProxy.proxyOneArg(result, this, 6795).isSupported) {
                        return;
                    }
                    // Success goes to handleSearchMusicList with the page data; failure shows the
                    // state that matches the result code.
                    if (result.isSuccess()) {
                        KwList<Music> kwAsyncList = result.getData();
                        handleSearchMusicList(kwAsyncList);
                    } else {
                        showState(result.getCode());
                    }
                }
            });
        }
    }

    /**
     * Decided by the reported total: a total of 0 shows the empty state even if items are present,
     * and anything else goes to the view.
     */
    private void handleSearchMusicList(KwList<Music> kwList) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[855] >> 6) & 1) > 0
                && SwordProxy.proxyOneArg(kwList, this, 6847).isSupported) {
            return;
        }
        if (kwList.getTotal() == 0) {
            showState(STATE_EMPTY);
        } else {
            showSearchMusicList(kwList);
        }
    }

    private void showSearchMusicList(KwList<Music> kwAsyncList) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[856] >> 6) & 1) > 0
                && SwordProxy.proxyOneArg(kwAsyncList, this, 6855).isSupported) {
            return;
        }
        if (getView() != null) {
            getView().onDataLoaded(kwAsyncList);
        }
    }

    @Override
    public void onDestroy() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[857] >> 4) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 6861).isSupported) {
            return;
        }
        // Calls the base teardown and then cancels the outstanding song search.
        super.onDestroy();
        RequestHandle task = this.request;
        if (task != null) {
            task.cancel();
        }
    }

}
