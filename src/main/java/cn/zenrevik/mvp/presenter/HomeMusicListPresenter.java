/*
 * Loads song list data for home screens in three ways. loadHotSongLists fetches the first 30 hot
 * lists. loadHomeRecommend asks HomeRecommendViewModel for home data and, through
 * SongListLoadAction and dispatchSongListResult, keeps only the lists whose tag matches.
 * loadItemMusics fetches 100 songs from an offset for a billboard or a song list. Like its sibling
 * presenter, each method first passes a SwordSwitches bit and SwordProxy gate that can end it
 * early. The three request handles are kept so onDestroy can cancel them; the recommend fetch is
 * not tracked.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.kwmusiccar.ui.homerecommend.HomeRecommendViewModel;
import cn.zenrevik.kwmusiccar.util.MusicActionUtils;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.OpenApi;
import cn.zenrevik.open.base.FetchSongListType;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.open.base.RequestHandle;
import cn.zenrevik.statistics.SourceType;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import mvpview.HomeMusicListView;

/**
 * symbolDescription: 歌单列表扩展
 */
public class HomeMusicListPresenter extends BasePresenter<HomeMusicListView> {

    /**
     * 歌单列表
     */
    private RequestHandle songListTask;

    /**
     * 榜单详情
     */
    private RequestHandle billboardTask;

    /**
     * 热门歌单
     */
    private RequestHandle hotSongListTask;

    public void loadHotSongLists() {

        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[847] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6780).isSupported) {
            return;
        }
        super.showLoading();
        // Always the first page: offset 0, 30 lists.
        hotSongListTask = OpenApi.fetchSongList(FetchSongListType.Hot, 0, 30, new
                DataCallback<KwList<SongListInfo>>() {
                    @Override
                    public void deliver(ApiResult<KwList<SongListInfo>> apiResult) {

                        byte[] switches1 = SwordSwitches.switches1;
                        if (switches1 != null && (switches1[843] >> 5 & 1) > 0
                                && SwordProxy.proxyOneArg(apiResult, this, 6750).isSupported) {
                            return;
                        }
                        // Success still goes through handleHotSongLists, which turns a null or
                        // empty list into the empty state.
                        if (apiResult.isSuccess()) {
                            // 数据检索结果有效，处理数据
                            handleHotSongLists(apiResult.getData());
                        } else {
                            // 数据检索失败
                            HomeMusicListPresenter.this.showState(apiResult.getCode());
                        }
                    }
                });
    }
    /**
     * Created on first use and reused by later loadHomeRecommend calls.
     */
    private HomeRecommendViewModel recommendViewModel;

    public void loadHomeRecommend(String tag) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[851] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(tag, this, 6814).isSupported) {
            return;
        }
        super.showLoading();
        if (recommendViewModel == null) {
            recommendViewModel = new HomeRecommendViewModel();
        }
        // The action binds this presenter and the tag, so the result comes back through
        // dispatchSongListResult and is filtered by that tag.
        recommendViewModel.fetchHomeData(false, new SongListLoadAction(this, tag));
    }
    /**
     * 加载歌单列表歌曲或是榜单歌曲
     */
    public void loadItemMusics(final BaseQukuItem item, int offset, SourceType type) {

        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[848] >> 1 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{item, offset, type}, this, 6786).isSupported) {
            return;
        }
        // Items that are neither billboards nor song lists start no request and give no callback.
        if (item instanceof BillboardInfo) {
            // 加载某个榜单歌曲列表
            billboardTask = OpenApi.fetchBillboardMusic((BillboardInfo) item,
                    offset, 100, new DataCallback<KwList<Music>>() {
                        @Override
                        public void deliver(ApiResult<KwList<Music>> apiResult) {

                            byte[] switches11 = SwordSwitches.switches1;
                            if (switches11 != null && (switches11[844] >> 1 & 1) > 0
                                    && SwordProxy.proxyOneArg(apiResult, this, 6754).isSupported) {
                                return;
                            }
                            if (apiResult.isSuccess()) {
                                showItemMusics(apiResult.getData(), item, type);
                            } else {
                                // Calls BasePresenter's showState directly from inside the
                                // anonymous callback.
                                HomeMusicListPresenter.super.showState(apiResult.getCode());
                            }
                        }
                    });
        } else if (item instanceof SongListInfo) {
            // 加载歌单的歌曲列表
            songListTask = OpenApi.fetchSongListMusic(item.getId(),
                    offset, 100, FetchSongLitMusicType.Filter, new DataCallback<KwList<Music>>() {
                        @Override
                        public void deliver(ApiResult<KwList<Music>> apiResult) {

                            byte[] switches11 = SwordSwitches.switches1;
                            if (switches11 != null && (switches11[844] >> 2 & 1) > 0
                                    && SwordProxy.proxyOneArg(apiResult, this, 6755).isSupported) {
                                return;
                            }
                            if (apiResult.isSuccess()) {
                                showItemMusics(apiResult.getData(), item, type);
                            } else {
                                HomeMusicListPresenter.super.showState(apiResult.getCode());
                            }
                        }
                    });
        }
    }


    private void handleHotSongLists(KwList<SongListInfo> songListInfoKwList) {

        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[849] >> 0 & 1) > 0
                && SwordProxy.proxyOneArg(songListInfoKwList, this, 6793).isSupported) {
            return;
        }
        // A null result and a zero-size list both show the empty state.
        if (songListInfoKwList == null || songListInfoKwList.size() == 0) {
            // 歌单数据为空
            showState(STATE_EMPTY);
        } else {
            showSongLists(songListInfoKwList.getItems());
        }
    }

    public void showSongLists(List<SongListInfo> songLists) {

        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[850] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(songLists, this, 6804).isSupported) {
            return;
        }
        if (getView() != null) {
            getView().onSongListsLoaded(songLists);
        }
    }

    private void showFilteredSongLists(String tag,
            KwList<SongListInfo> songListInfoKwList) {

        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[852] >> 4 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{tag, songListInfoKwList}, this, 6821).isSupported) {
            return;
        }
        // Empty only when the total is 0 and there are no items; a 0 total with items still goes
        // on to filtering.
        if (songListInfoKwList.getTotal() == 0 &&
                (songListInfoKwList.getItems() == null || songListInfoKwList.getItems().size() ==
                        0)) {
            showState(STATE_EMPTY);
            return;
        }
        List<SongListInfo> songListInfos = new ArrayList();
        // Matching is exact and case-sensitive, e.g. tags rock, pop, rock with tag "rock" keep two
        // lists.
        for (SongListInfo songListInfo : songListInfoKwList.getItems()) {
            if (songListInfo.getTag().equals(tag)) {
                songListInfos.add(songListInfo);
            }
        }

        // When no list matches the tag, the empty state is shown instead of an empty list.
        if (songListInfos.size() == 0) {
            showState(STATE_EMPTY);
            return;
        }
        if (getView() != null) {
            getView().onSongListsLoaded(songListInfos);
        }
    }

    private Unit handleSongListResult(String tag, ApiResult apiResult) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[853] >> 5 & 1) > 0) {
            // When the proxy handles the call, its result is returned in place of running the
            // body.
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{tag, apiResult}, this, 6830);
            if (result.isSupported) {
                return (Unit) result.result;
            }
        }
        // Data is checked before success, so a successful result with null data shows its code
        // instead.
        if (apiResult != null && apiResult.getData() != null && apiResult.isSuccess()) {
            showFilteredSongLists(tag, (KwList) apiResult.getData());
        } else {
            // A missing result is shown with code 1000.
            super.showState(apiResult == null ? 1000 : apiResult.getCode());
        }
        return null;
    }

    /**
     * Static bridge that lets SongListLoadAction call the private handler.
     */
    public static Unit dispatchSongListResult(HomeMusicListPresenter homeMusicListPresenter,
            String tag, ApiResult apiResult) {

        return homeMusicListPresenter.handleSongListResult(tag, apiResult);
    }

    private void showItemMusics(KwList<Music> musicKwList, BaseQukuItem item, SourceType type) {

        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[849] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{musicKwList, item, type}, this, 6798).isSupported) {
            return;
        }
        // The empty state is decided by the reported total, not the item count.
        if (musicKwList.getTotal() == 0) {
            showState(STATE_EMPTY);
        } else {
            if (getView() != null) {
                // Source info is written into the songs only while a view is attached, just before
                // they are delivered with their item.
                MusicActionUtils.applySourceTypeToMusics(musicKwList.getItems(), type, true);
                getView().onItemMusicsLoaded(musicKwList.getItems(), item);
            }
        }
    }

    @Override
    public void onDestroy() {

        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[850] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6808).isSupported) {
            return;
        }
        super.onDestroy();

        // Each handle is null until its load has run, so each is checked before cancelling.
        if (hotSongListTask != null) {
            hotSongListTask.cancel();
        }

        if (billboardTask != null) {
            billboardTask.cancel();
        }

        if (songListTask != null) {
            songListTask.cancel();
        }
    }
}
