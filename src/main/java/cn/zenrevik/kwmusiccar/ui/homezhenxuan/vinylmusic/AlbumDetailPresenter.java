/*
 * Drives the vinyl album detail screen: it loads one album's track list and reads and toggles
 * whether that album is collected. setAlbum must run before loadDetail or refreshFavoriteStatus,
 * since both read the album field; without it, loadDetail shows a FAILURE error and the favorite
 * state falls back to false. loadDetail hands the album to VinylDetailLoader with an
 * AlbumDetailCallback. Its results come back through dispatchDetailState into handleDetailState
 * and then handleDetail, which chooses between the empty state and showDetail. Collect status
 * comes from VinylCollectManager callbacks, whose integer codes are mapped onto the view's
 * favorite toggle.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumDetailInfo;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.mod.Vinyl.CollectCallback;
import cn.zenrevik.mod.Vinyl.ResultCallback;
import cn.zenrevik.mod.Vinyl.VinylCollectManager;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.unkeep.vinyl.VinylDetailLoader;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

class AlbumDetailPresenter extends BasePresenter<AlbumDetailView> {
    /**
     * Created once in the constructor and reused for every loadDetail call.
     */
    private VinylDetailLoader detailLoader;
    /**
     * The album whose detail and collect state this presenter works on; it is null until setAlbum
     * is called.
     */
    private VinylAlbumInfo album;

    public AlbumDetailPresenter() {
        this.detailLoader = new VinylDetailLoader();
    }

    // 状态分发（供回调调用）
    private void handleDetailState(QukuRequestState state, String msg, VinylAlbumDetailInfo detail) {
        byte[] switches1 = SwordSwitches.switches1;
        // This is the SwordSwitches/SwordProxy guard used by the other guarded methods: when its
        // bit is set and the proxy reports support, the body is skipped.
        if (switches1 != null && (switches1[505] >> 3 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{state, msg, detail}, this, 4044).isSupported) {
            return;
        }
        // LOADING shows the spinner again and SUCCESS goes on to the empty check. Every other
        // state, failures included, is shown as an error carrying that state.
        switch (state) {
            case LOADING:
                super.showLoading();
                break;
            case SUCCESS:
                handleDetail(detail);
                break;
            default:
                super.showError(state);
                break;
        }
    }

    // 提供给回调调用的桥接方法
    public static void dispatchDetailState(AlbumDetailPresenter presenter, QukuRequestState state, String msg, VinylAlbumDetailInfo detail) {
        // Static, so the separate AlbumDetailCallback class can reach the private
        // handleDetailState; presenter must not be null.
        presenter.handleDetailState(state, msg, detail);
    }

    // 数据处理（空判断等）
    private void handleDetail(VinylAlbumDetailInfo detail) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[504] & 1) > 0 && SwordProxy.proxyOneArg(detail, this, 4033).isSupported) {
            return;
        }
        // detail and its track list are dereferenced without null checks, so a SUCCESS result must
        // carry both. Zero tracks give the empty state rather than an empty detail view.
        if (detail.getTracks().size() == 0) {
            showState(STATE_EMPTY);
        } else {
            showDetail(detail);
        }
    }

    public void refreshFavoriteStatus() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[503] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4029).isSupported) {
            return;
        }
        // With no album set there is nothing to look up, so the view shows "not favorited" and the
        // collect manager is never queried.
        if (album == null) {
            if (getView() != null) {
                getView().setFavoriteState(false);
            }
            return;
        }
        VinylCollectManager.getInstance().checkCollected(album.getAlbumId(), new CollectCallback() {
            @Override
            public void onCollectState(int state) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[500] >> 5 & 1) > 0
                        && SwordProxy.proxyOneArg(state, this, 4006).isSupported) {
                    return;
                }
                // Codes 1, 2 and 4 all show "not favorited" and 3 shows "favorited"; any other
                // code leaves the view as it was.
                switch (state) {
                    case 1:
                    case 2:
                    case 4:
                        if (getView() != null) {
                            getView().setFavoriteState(false);
                        }
                        return;
                    case 3:
                        if (getView() != null) {
                            getView().setFavoriteState(true);
                        }
                        return;
                }
            }
        });
    }

    public void loadDetail() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[501] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4014).isSupported) {
            return;
        }
        if (album == null) {
            // Without an album there is nothing to fetch, so the failure state is shown directly
            // and the loader is not called.
            super.showError(QukuRequestState.FAILURE);
            return;
        }
        super.showLoading();

        // A fresh AlbumDetailCallback per call routes the loader's result back into this
        // presenter's handleDetailState.
        detailLoader.fetch(album, new AlbumDetailCallback(this));
    }

    /**
     * 展示专辑详情
     *
     * @param detail 专辑详情信息
     */
    public void showDetail(VinylAlbumDetailInfo detail) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[504] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(detail, this, 4035).isSupported) {
            return;
        }
        // A detached view (null) means the detail is silently dropped.
        if (getView() != null) {
            getView().showAlbumDetail(detail);
        }
    }

    public void setAlbum(VinylAlbumInfo album) {
        // Only stores the album and triggers no load, so callers must follow it with loadDetail or
        // refreshFavoriteStatus to update the screen.
        this.album = album;
    }

    public void collectAlbum() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[504] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4040).isSupported) {
            return;
        }
        // The favorite icon changes only when the result code arrives, never before the toggle
        // completes.
        VinylCollectManager.getInstance().toggleCollect(album, new ResultCallback() {
            @Override
            public void onResult(int state) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[499] >> 7 & 1) > 0
                        && SwordProxy.proxyOneArg(state, this, 4000).isSupported) {
                    return;
                }
                // Code 2 shows a network-error toast and clears the icon, 5 sets it, and 6 and 7
                // clear it; other codes change nothing. The toast for 2 appears only while a view
                // is attached.
                switch (state) {
                    case 2:
                        if (getView() != null) {
                            ToastUtil.showOnMain("网络错误");
                            getView().setFavoriteState(false);
                            return;
                        }
                        return;
                    case 5:
                        if (getView() != null) {
                            getView().setFavoriteState(true);
                            return;
                        }
                        return;
                    case 6:
                        if (getView() != null) {
                            getView().setFavoriteState(false);
                            return;
                        }
                        return;
                    case 7:
                        if (getView() != null) {
                            getView().setFavoriteState(false);
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        });
    }
}
