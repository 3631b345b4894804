/*
 * Loads the vinyl album list and routes the outcome to the attached view. loadAlbums shows the
 * loading state, then asks VinylApi for album info. Its listener maps LOADING back to loading,
 * SUCCESS to handleAlbums, and any other state to showError with that state. handleAlbums chooses
 * the empty state for a zero-size list and otherwise passes the list through showAlbums to the
 * view.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinyl;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.open.VinylAlbumsListener;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

import vinyl.VinylApi;

class AlbumListPresenter extends BasePresenter<AlbumListView> {

    private void handleAlbums(List<VinylAlbumInfo> items) {
        byte[] switches1 = SwordSwitches.switches1;
        // If bit 0 of switches1[490] is set and SwordProxy reports the call as supported, the
        // proxy takes the call and the body is skipped; each method here opens with this guard,
        // using other bits and ids.
        if (switches1 != null && (switches1[490] & 1) > 0 && SwordProxy.proxyOneArg(items, this, 3921).isSupported) {
            return;
        }
        // items is read without a null check, so a SUCCESS result must carry a list.
        if (items.size() == 0) {
            showState(STATE_EMPTY);
        } else {
            showAlbums(items);
        }
    }

    public void loadAlbums() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[488] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3909).isSupported) {
            return;
        }
        super.showLoading();
        VinylApi.fetchAlbumInfo(new VinylAlbumsListener() {
            @Override
            public void onResult(QukuRequestState state, String msg, List<VinylAlbumInfo> items) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[487] >> 3 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{state, msg, items}, this, 3900).isSupported) {
                    return;
                }
                switch (state) {
                    case LOADING:
                        // The qualified super reaches the presenter's base method from inside the
                        // anonymous listener.
                        AlbumListPresenter.super.showLoading();
                        break;
                    case SUCCESS:
                        AlbumListPresenter.this.handleAlbums(items);
                        break;
                    default:
                        AlbumListPresenter.super.showError(state);
                        break;
                }
            }
        });
    }

    public void showAlbums(List<VinylAlbumInfo> items) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[491] & 1) > 0 && SwordProxy.proxyOneArg(items, this, 3929).isSupported) {
            return;
        }
        // getView() can be null when the result lands; the albums are then dropped with no error
        // shown.
        if (getView() != null) {
            getView().displayAlbums(items);
        }
    }
}
