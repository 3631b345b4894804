/*
 * Requests a page of song lists for an id through OpenApi and routes the result. On success the
 * inner list goes to handleSongLists, which shows the empty state for size 0 and otherwise calls
 * onSongListLoaded. On failure the base state is set to the result's code. The request handle is
 * kept so onDestroy can cancel it.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.SongListInfo;
import mvpview.SongListView;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.OpenApi;
import cn.zenrevik.open.base.RequestHandle;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

public class SongSheetPresenter extends BasePresenter<SongListView> {
    private RequestHandle request;

    /**
     * 请求歌单列表
     */
    public void loadSongLists(long id, int pn, int rn) {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[859] >> 3 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{id, pn, rn}, this, 6876).isSupported) {
            return;
        }
        super.showLoading();
        // id, pn and rn are handed to fetchSongLists unchanged, and the returned handle replaces
        // any earlier one.
        request = OpenApi.fetchSongLists(id, pn, rn, new DataCallback<KwList<SongListInfo>>() {
            @Override
            public void deliver(ApiResult<KwList<SongListInfo>> apiResult) {
                if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[857] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(apiResult, this, 6862).isSupported) {
                    return;
                }
                if (apiResult.isSuccess()) {
                    // On success both getData() and its getList() are expected to be non-null,
                    // since they are dereferenced directly.
                    handleSongLists(apiResult.getData().getList());
                } else {
                    // Inside the anonymous callback a plain super would refer to the callback's
                    // own superclass. The qualified SongSheetPresenter.super form is needed to
                    // reach BasePresenter.showState.
                    SongSheetPresenter.super.showState(apiResult.getCode());
                }
            }
        });
    }

    /**
     * 处理歌单列表
     */
    private void handleSongLists(List<SongListInfo> songLists) {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[860] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(songLists, this, 6883).isSupported) {
            return;
        }
        // Example: an empty list gives STATE_EMPTY, and a list with one entry goes to
        // showSongLists.
        if (songLists.size() == 0) {
            showState(STATE_EMPTY);
        } else {
            showSongLists(songLists);
        }
    }

    /**
     * 显示歌单列表
     */
    public void showSongLists(List<SongListInfo> songLists) {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[862] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(songLists, this, 6897).isSupported) {
            return;
        }
        if (getView() != null) {
            getView().onSongListLoaded(songLists);
        }
    }

    @Override
    public void onDestroy() {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[863] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6909).isSupported) {
            return;
        }
        // Base teardown runs before the pending request, if there is one, is cancelled.
        super.onDestroy();
        if (request != null) {
            request.cancel();
        }
    }
}
