/*
 * Loads a song list page by page into a MusicListView and keeps every song delivered so far.
 * reload resets or advances the page counter and calls the subclass's fetchPage; each nested
 * subclass starts its own request with a callback that comes back through a static dispatchResult
 * to a private handleResult, which sends failures to showState and successes through
 * handleListResult to onMusicListLoaded, where songs are tagged and appended. Subclasses also
 * choose the id saved as the previous play-list source. Methods that open with a test of a bit in
 * SwordSwitches.switches1 return early when that bit is set and the matching SwordProxy call
 * reports isSupported; in fetchPage the proxy's result is returned as the handle.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.kwmusiccar.util.MusicActionUtils;
import cn.zenrevik.kwmusiccar.util.PaySwitchUtil;
import cn.zenrevik.open.FiveOneVoiceApi;
import cn.zenrevik.open.OpenApi;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.open.base.RequestHandle;
import cn.zenrevik.open.base.SortArtistAlbumType;
import cn.zenrevik.statistics.SourceType;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

import pay.PayBarItem;
import mvpview.MusicListView;

public abstract class BaseMusicListPresenter extends BasePresenter<MusicListView> {
    /**
     * Songs from every page delivered while a view was attached. Only a refresh reload clears it,
     * and getMusicList returns this same list object.
     */
    private final List<Music> musicList = new ArrayList<>();
    /**
     * Zero-based page to request. A refresh sets it to 0, and a load-more increments it before
     * fetching: reload(true) then reload(false) twice requests pages 0, 1 and 2.
     */
    private int pageIndex = 0;
    /**
     * Sent as the page size on every fetchPage; nothing in this class changes it from 100.
     */
    private int pageSize = 100;
    /**
     * Handle of the latest request, cancelled by a refresh reload and by onDestroy.
     */
    private RequestHandle fetchTask;
    /**
     * Set by the owner and read when tagging songs in fillSourcePath.
     */
    private SourceType sourceType;

    /**
     * Public static entry for pay-bar results; all the work is in applyPayBarInfo.
     */
    public static void onPayBarInfo(ApiResult<List<PayBarItem>> result) {
        applyPayBarInfo(result);
    }

    private static void applyPayBarInfo(ApiResult<List<PayBarItem>> result) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[842] >> 1) & 1) > 0
                && SwordProxy.proxyOneArg(result, null, 6738).isSupported) {
            return;
        }
        // Success needs the success flag, non-null data and at least one item. Only the first item
        // is stored, so a list of three adds element 0 alone; a failure or an empty list is only
        // logged.
        final boolean succeed = result.isSuccess()
                && result.getData() != null
                && result.getData().size() > 0;
        if (succeed) {
            PaySwitchUtil.getInstance().addPayInfo(result.getData().get(0));
        } else {
            KwLogger.info("BaseMusicListPresenter", "fetchPaySwitchPayBarInfo error");
        }
    }

    public SourceType getSourceType() {
        return sourceType;
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public List<Music> getMusicList() {
        return musicList;
    }

    /**
     * Runs on each delivered page before its songs are appended, stamping them with the current
     * source type through MusicActionUtils. SongListFilterPresenter replaces this with its own
     * path string.
     */
    public void fillSourcePath(List<Music> list) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[839] >> 7) & 1) > 0
                && SwordProxy.proxyOneArg(list, this, 6720).isSupported) {
            return;
        }
        MusicActionUtils.applySourceTypeToMusics(list, getSourceType(), true);
    }

    public String getTypeName() {
        return "MUSICLIST";
    }

    /**
     * Shows loading first in both modes. A refresh restarts at page 0, empties the accumulated
     * songs and cancels the pending fetch; a load-more keeps the songs and advances the page. A
     * load-more does not cancel the earlier handle, it only replaces it.
     */
    public void reload(boolean isRefresh) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[836] >> 7) & 1) > 0
                && SwordProxy.proxyOneArg(isRefresh, this, 6696).isSupported) {
            return;
        }
        super.showLoading();
        if (isRefresh) {
            this.pageIndex = 0;
            musicList.clear();
            if (fetchTask != null) {
                fetchTask.cancel();
            }
        } else {
            ++this.pageIndex;
        }
        // The new handle replaces the old one, so onDestroy and the next refresh cancel only this
        // latest request.
        fetchTask = fetchPage(pageIndex, pageSize);
    }

    /**
     * Starts the request for one page and returns its handle. Its callback has to reach the
     * subclass's handleResult for the result to show up in the view.
     */
    public abstract RequestHandle fetchPage(int pageIndex, int pageSize);

    /**
     * The parameter shadows the field: this.musicList is the accumulated list and musicList is the
     * page just received. Nothing happens without an attached view, so pages that arrive after
     * detach are not accumulated. A null page skips tagging and appending but is still passed to
     * onLoadSuccess.
     */
    public void onMusicListLoaded(KwList<Music> musicList) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[838] >> 7) & 1) > 0
                && SwordProxy.proxyOneArg(musicList, this, 6712).isSupported) {
            return;
        }
        if (getView() != null) {
            if (musicList != null) {
                List<Music> list = musicList.getItems();
                fillSourcePath(list);
                this.musicList.addAll(list);
                // Writes the tagged list back into the page object before the page goes to the
                // view.
                musicList.setItems(list);
            }
            getView().onLoadSuccess(musicList);
        }
    }

    /**
     * Default stores an empty string under key_pre_play_list_from in appconfig; the song-list and
     * album presenters store their own id instead, while the billboard and artist presenters keep
     * this empty value.
     */
    public void savePlayListFrom() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[841] >> 1) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 6730).isSupported) {
            return;
        }
        ConfMgr.putString("appconfig", "key_pre_play_list_from", "", true);
    }

    /**
     * Requests pay-bar info for sid only when PaySwitchUtil has nothing for it, so repeat calls
     * for an already-known sid send no request.
     */
    public void fetchSongListIfMissing(String sid) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[835] >> 6) & 1) > 0
                && SwordProxy.proxyOneArg(sid, this, 6687).isSupported) {
            return;
        }
        if (PaySwitchUtil.getInstance().findPayInfo(sid) == null) {
            OpenApi.fetchPaySwitchPayBarInfo(sid, DispatchCallback.INSTANCE);
        }
    }

    /**
     * Calls the base teardown and then cancels the pending page request.
     */
    @Override
    public void onDestroy() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[840] >> 3) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 6724).isSupported) {
            return;
        }
        super.onDestroy();
        RequestHandle task = this.fetchTask;
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * Pages through a song list requested with the Filter music type, and tags songs with a path
     * string of its own rather than through MusicActionUtils.
     */
    public static class SongListFilterPresenter extends BaseMusicListPresenter {
        private final SongListInfo songListInfo;

        public SongListFilterPresenter(SongListInfo songListInfo) {
            this.songListInfo = songListInfo;
        }

        @Override
        public void savePlayListFrom() {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && ((switches[836] >> 2) & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 6691).isSupported) {
                return;
            }
            // A null songListInfo stores an empty string instead of an id.
            ConfMgr.putString(
                    "appconfig",
                    "key_pre_play_list_from",
                    songListInfo == null ? "" : String.valueOf(songListInfo.getId()),
                    true);
        }

        @Override
        public RequestHandle fetchPage(int pageIndex, int pageSize) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && ((switches[834] >> 3) & 1) > 0) {
                SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{pageIndex, pageSize}, this, 6676);
                if (proxyResult.isSupported) {
                    return (RequestHandle) proxyResult.result;
                }
            }
            // Requests by song-list id with FetchSongLitMusicType.Filter, and ForwardCallback
            // carries the result back.
            return OpenApi.fetchSongListMusic(songListInfo.getId(),
                    pageIndex, pageSize, FetchSongLitMusicType.Filter, new ForwardCallback(this));
        }

        /**
         * Static bridge so a callback object can reach the private handleResult of this presenter.
         */
        public static void dispatchResult(SongListFilterPresenter presenter, ApiResult<KwList<Music>> result) {
            presenter.handleResult(result);
        }

        /**
         * Success goes to the shared handleListResult with the page data; failure shows the state
         * that matches the result code.
         */
        private void handleResult(ApiResult<KwList<Music>> result) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && ((switches[837] >> 1) & 1) > 0
                    && SwordProxy.proxyOneArg(result, this, 6698).isSupported) {
                return;
            }
            if (result.isSuccess()) {
                // handleListResult is private in the outer class, yet this nested subclass can
                // call it because it is declared inside that class.
                super.handleListResult(result.getData());
            } else {
                showState(result.getCode());
            }
        }

        /**
         * Builds one path from SourceType.makeSourceTypeWithRoot(getSourceType()).generatePath()
         * and writes it to both sourcePath and statSourcePath of every non-null song. A null or
         * empty list is left as is, and null entries are skipped.
         */
        @Override
        public void fillSourcePath(List<Music> list) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && ((switches[835] >> 0) & 1) > 0
                    && SwordProxy.proxyOneArg(list, this, 6681).isSupported) {
                return;
            }
            if (list != null && list.size() > 0) {
                // Computed once per page and shared by all songs in it.
                String sourcePath = SourceType.makeSourceTypeWithRoot(getSourceType()).generatePath();
                for (Music music : list) {
                    if (music != null) {
                        music.sourcePath = sourcePath;
                        music.statSourcePath = sourcePath;
                    }
                }
            }
        }
    }

    /**
     * Loads an album's songs through FiveOneVoiceApi and saves the album id as the play-list
     * source.
     */
    public static class AlbumFilterPresenter extends BaseMusicListPresenter {
        private final AlbumInfo albumInfo;

        public AlbumFilterPresenter(AlbumInfo albumInfo) {
            this.albumInfo = albumInfo;
        }

        @Override
        public void savePlayListFrom() {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && ((switches[832] >> 6) & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 6663).isSupported) {
                return;
            }
            ConfMgr.putString(
                    "appconfig",
                    "key_pre_play_list_from",
                    albumInfo == null ? "" : String.valueOf(albumInfo.getId()),
                    true);
        }

        @Override
        public RequestHandle fetchPage(int pageIndex, int pageSize) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && ((switches[831] >> 5) & 1) > 0) {
                SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{pageIndex, pageSize}, this, 6654);
                if (proxyResult.isSupported) {
                    return (RequestHandle) proxyResult.result;
                }
            }
            // The request is given only albumInfo and the callback, so pageIndex and pageSize do
            // not reach it.
            return FiveOneVoiceApi.fetchMusic(albumInfo, new BeanForwardCallback(this));
        }

        public static void dispatchResult(AlbumFilterPresenter presenter, ApiResult<KwList<Music>> result) {
            presenter.handleResult(result);
        }

        private void handleResult(ApiResult<KwList<Music>> result) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && ((switches[833] >> 6) & 1) > 0
                    && SwordProxy.proxyOneArg(result, this, 6671).isSupported) {
                return;
            }
            if (result.isSuccess()) {
                super.handleListResult(result.getData());
            } else {
                showState(result.getCode());
            }
        }
    }

    /**
     * Pages through a song list with the same Filter request as SongListFilterPresenter, but
     * delivers through ListForwardCallback and keeps the inherited MusicActionUtils tagging.
     */
    public static class SongListMusicPresenter extends BaseMusicListPresenter {
        private final SongListInfo songListInfo;

        public SongListMusicPresenter(SongListInfo songListInfo) {
            this.songListInfo = songListInfo;
        }

        @Override
        public void savePlayListFrom() {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && ((switches[834] >> 4) & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 6677).isSupported) {
                return;
            }
            ConfMgr.putString(
                    "appconfig",
                    "key_pre_play_list_from",
                    songListInfo == null ? "" : String.valueOf(songListInfo.getId()),
                    true);
        }

        @Override
        public RequestHandle fetchPage(int pageIndex, int pageSize) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && ((switches[834] >> 0) & 1) > 0) {
                SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{pageIndex, pageSize}, this, 6673);
                if (proxyResult.isSupported) {
                    return (RequestHandle) proxyResult.result;
                }
            }
            return OpenApi.fetchSongListMusic(songListInfo.getId(),
                    pageIndex, pageSize, FetchSongLitMusicType.Filter, new ListForwardCallback(this));
        }

        public static void dispatchResult(SongListMusicPresenter presenter, ApiResult<KwList<Music>> result) {
            presenter.handleResult(result);
        }

        private void handleResult(ApiResult<KwList<Music>> result) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && ((switches[835] >> 4) & 1) > 0
                    && SwordProxy.proxyOneArg(result, this, 6685).isSupported) {
                return;
            }
            if (result.isSuccess()) {
                super.handleListResult(result.getData());
            } else {
                showState(result.getCode());
            }
        }
    }

    /**
     * Pages through a billboard's songs by billboard id; it keeps the base savePlayListFrom, which
     * stores an empty string.
     */
    public static class BillboardMusicPresenter extends BaseMusicListPresenter {
        private final BillboardInfo billboardInfo;

        public BillboardMusicPresenter(BillboardInfo billboardInfo) {
            this.billboardInfo = billboardInfo;
        }

        @Override
        public RequestHandle fetchPage(int pageIndex, int pageSize) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && ((switches[830] >> 3) & 1) > 0) {
                SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{pageIndex, pageSize}, this, 6644);
                if (proxyResult.isSupported) {
                    return (RequestHandle) proxyResult.result;
                }
            }
            return OpenApi.fetchBillboardMusic(billboardInfo.getId(),
                    pageIndex, pageSize, new BillboardMusicCallback(this));
        }

        public static void dispatchResult(BillboardMusicPresenter presenter, ApiResult<KwList<Music>> result) {
            presenter.handleResult(result);
        }

        private void handleResult(ApiResult<KwList<Music>> result) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && ((switches[831] >> 4) & 1) > 0
                    && SwordProxy.proxyOneArg(result, this, 6653).isSupported) {
                return;
            }
            if (result.isSuccess()) {
                super.handleListResult(result.getData());
            } else {
                showState(result.getCode());
            }
        }
    }

    /**
     * Pages through an artist's songs sorted by SortArtistAlbumType.Hot, with results delivered by
     * ArtistMusicCallback.
     */
    public static class ArtistMusicPresenter extends BaseMusicListPresenter {
        private final ArtistInfo artistInfo;

        public ArtistMusicPresenter(ArtistInfo artistInfo) {
            this.artistInfo = artistInfo;
        }

        @Override
        public RequestHandle fetchPage(int pageIndex, int pageSize) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && ((switches[829] >> 4) & 1) > 0) {
                SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{pageIndex, pageSize}, this, 6637);
                if (proxyResult.isSupported) {
                    return (RequestHandle) proxyResult.result;
                }
            }
            return OpenApi.fetchArtistMusic(artistInfo,
                    SortArtistAlbumType.Hot, pageIndex, pageSize, new ArtistMusicCallback(this));
        }

        public static void dispatchResult(ArtistMusicPresenter presenter, ApiResult<KwList<Music>> result) {
            presenter.handleResult(result);
        }

        private void handleResult(ApiResult<KwList<Music>> result) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && ((switches[831] >> 0) & 1) > 0
                    && SwordProxy.proxyOneArg(result, this, 6649).isSupported) {
                return;
            }
            if (result.isSuccess()) {
                super.handleListResult(result.getData());
            } else {
                showState(result.getCode());
            }
        }
    }

    /**
     * Pages through an album with OpenApi.fetchAlbumMusic, delivered by TargetedCallback, and
     * saves the album id as the play-list source.
     */
    public static class AlbumMusicPresenter extends BaseMusicListPresenter {
        private final AlbumInfo albumInfo;

        public AlbumMusicPresenter(AlbumInfo albumInfo) {
            this.albumInfo = albumInfo;
        }

        @Override
        public void savePlayListFrom() {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && ((switches[830] >> 6) & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 6647).isSupported) {
                return;
            }
            ConfMgr.putString(
                    "appconfig",
                    "key_pre_play_list_from",
                    albumInfo == null ? "" : String.valueOf(albumInfo.getId()),
                    true);
        }

        @Override
        public RequestHandle fetchPage(int pageIndex, int pageSize) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && ((switches[829] >> 6) & 1) > 0) {
                SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{pageIndex, pageSize}, this, 6639);
                if (proxyResult.isSupported) {
                    return (RequestHandle) proxyResult.result;
                }
            }
            return OpenApi.fetchAlbumMusic(albumInfo, pageIndex, pageSize, new TargetedCallback(this));
        }

        public static void dispatchResult(AlbumMusicPresenter presenter, ApiResult<KwList<Music>> result) {
            presenter.handleResult(result);
        }

        private void handleResult(ApiResult<KwList<Music>> result) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && ((switches[831] >> 7) & 1) > 0
                    && SwordProxy.proxyOneArg(result, this, 6656).isSupported) {
                return;
            }
            if (result.isSuccess()) {
                super.handleListResult(result.getData());
            } else {
                showState(result.getCode());
            }
        }
    }

    /**
     * Shared success path for all six subclasses. It is decided by the reported total, not by the
     * item count: a total of 0 shows the empty state and appends nothing, while any other total,
     * such as 250, goes on to onMusicListLoaded.
     */
    private void handleListResult(KwList<Music> kwList) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[838] >> 2) & 1) > 0
                && SwordProxy.proxyOneArg(kwList, this, 6707).isSupported) {
            return;
        }
        if (kwList.getTotal() == 0) {
            showState(STATE_EMPTY);
        } else {
            onMusicListLoaded(kwList);
        }
    }
}
