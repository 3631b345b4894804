/*
 * Loads an album's song list for an album view and caches pay bar info for albums. Each method
 * first reads one bit of SwordSwitches.switches1; when it is set and SwordProxy reports the call
 * supported, the method returns without running its own body. loadAlbumMusics shows loading,
 * requests pay bar info only when none is cached, then fetches songs. The callback sends the
 * result through handleAlbumMusics to the view, or to showState on failure. The request handle is
 * kept so onDestroy can cancel it.
 */
package cn.zenrevik.mvp.presenter;

import android.text.TextUtils;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.kwmusiccar.util.PaySwitchUtil;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.OpenApi;
import cn.zenrevik.open.base.RequestHandle;
import cn.zenrevik.statistics.SourceType;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

import pay.PayBarItem;
import mvpview.AlbumMusicView;

/**
 * symbolDescription: 专辑歌曲列表扩展
 */
public class AlbumMusicDetailPresenter extends BasePresenter<AlbumMusicView> {

    /**
     * 专辑歌曲列表
     */
    private RequestHandle albumTask;

    public void loadAlbumMusics(AlbumInfo albumInfo, int pageNo, int pageSize) {
        byte[] switches1 = SwordSwitches.switches1;
        // Proxy gate: when the flag bit is set and the proxy handles the call, nothing below runs,
        // including showLoading.
        if (switches1 != null && (switches1[827] >> 4 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{albumInfo, pageNo, pageSize}, this, 6621).isSupported) {
            return;
        }
        super.showLoading();

        PaySwitchUtil paySwitchUtil = PaySwitchUtil.getInstance();
        PayBarItem info = paySwitchUtil.findPayInfo("ALBUM");
        // Pay bar info is fetched once per "ALBUM" key; later loads reuse the cached entry, and
        // the result is handled by handlePaySwitchInfo through PaySwitchCallback.
        if (info == null) {
            OpenApi.fetchPaySwitchPayBarInfo("ALBUM", PaySwitchCallback.INSTANCE);
        }

        // The handle replaces any earlier one, so onDestroy only cancels the latest album request.
        albumTask = OpenApi.fetchAlbumMusic(albumInfo, pageNo, pageSize, new
                DataCallback<KwList<Music>>() {
                    @Override
                    public void deliver(ApiResult<KwList<Music>> apiResult) {

                        byte[] switches1 = SwordSwitches.switches1;
                        if (switches1 != null && (switches1[825] >> 5 & 1) > 0
                                && SwordProxy.proxyOneArg(apiResult, this, 6606).isSupported) {
                            return;
                        }
                        if (apiResult.isSuccess()) {
                            KwList<Music> kwList = apiResult.getData();
                            handleAlbumMusics(kwList);
                        } else {
                            // Failure codes go straight to the presenter's state display; no data
                            // is shown.
                            showState(apiResult.getCode());
                        }
                    }
                });
    }

    private void handleAlbumMusics(KwList<Music> kwList) {

        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[828] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(kwList, this, 6632).isSupported) {
            return;
        }
        // The empty state is decided by the reported total, not by the number of items in the
        // list.
        if (kwList.getTotal() == 0) {
            showState(STATE_EMPTY);
        } else {
            showAlbumMusics(kwList);
        }
    }

    private void showAlbumMusics(KwList<Music> kwList) {

        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[829] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(kwList, this, 6634).isSupported) {
            return;
        }
        // Results that arrive after the view is detached are dropped.
        if (getView() != null) {
            getView().onMusicsLoaded(kwList);
        }
    }

    private static void handlePaySwitchInfo(ApiResult<List<PayBarItem>> apiResult) {

        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[833] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(apiResult, null, 6665).isSupported) {
            return;
        }
        // Only the first item of a non-empty list is cached; a failed, null or empty result is
        // just logged.
        if (apiResult.isSuccess() && apiResult.getData() != null && apiResult.getData().size() > 0) {
            PaySwitchUtil.getInstance().addPayInfo(apiResult.getData().get(0));
        } else {
            KwLogger.info("AlbumMusicDetailPresenter", "fetchPaySwitchPayBarInfo info is null");
        }
    }

    /**
     * Static entry point so the singleton PaySwitchCallback can reach the private handler.
     */
    public static /* synthetic */ void dispatchPaySwitchInfo(ApiResult apiResult) {

        handlePaySwitchInfo(apiResult);
    }

    @Override
    public void onDestroy() {

        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[830] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6643).isSupported) {
            return;
        }
        super.onDestroy();
        // The handle is null when no load was started, so it is checked before cancelling.
        if (albumTask != null) {
            albumTask.cancel();
        }
    }

    public void addPlaySourceToMusic(Music music, SourceType type) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[830] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{music, type}, this, 6646).isSupported) {
            return;
        }
        if (music != null) {
            // With a name, both paths become the type's path plus "->" plus the name, e.g. "Album"
            // and "Song" give "Album->Song".
            if (!TextUtils.isEmpty(music.name)) {
                //对应aa -> bb的情况；
                music.playSourcePath = music.sourcePath = new StringBuilder(
                        type.generatePath()).append
                        ("->").append(
                        music.name)
                        .toString();
            } else {
                // With no name, both paths fall back to the type's path alone.
                music.sourcePath = type.generatePath();
                music.playSourcePath = type.generatePath();
                KwLogger.error("AlbumMusicDetailPresenter", "addPLsrc2Music 里面歌曲名为空");
            }
        } else {
            KwLogger.error("AlbumMusicDetailPresenter", "addPLsrc2Music ,music is null");
        }
    }
}
