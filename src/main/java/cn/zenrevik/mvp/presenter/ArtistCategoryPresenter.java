/*
 * Loads artist categories through OpenApi and hands the outcome to the attached view. A successful
 * result passes its data to onCategoriesLoaded as it is, with no empty check, while a failure
 * passes the result's code to onStateChanged. The request handle is kept so that onDestroy can
 * cancel a load still in flight.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;
import mvpview.ArtistCategoryView;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.OpenApi;
import cn.zenrevik.open.base.RequestHandle;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

public class ArtistCategoryPresenter extends BasePresenter<ArtistCategoryView> {

    /**
     * Handle of the latest category request. Each load overwrites it, so onDestroy cancels only
     * the most recent request.
     */
    private RequestHandle request;

    /**
     * 加载歌手分类
     */
    public void loadArtistCategories() {
        // If the switch array exists, bit 2 of this entry is set and SwordProxy reports the call
        // as supported, the method returns before starting any request.
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[839] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6715).isSupported) {
            return;
        }
        request = OpenApi.fetchArtistCategories(new DataCallback<KwList<ArtistCategoryInfo>>() {
            @Override
            public void deliver(ApiResult<KwList<ArtistCategoryInfo>> apiResult) {
                if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[839] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(apiResult, this, 6713).isSupported) {
                    return;
                }
                if (apiResult.isSuccess()) {
                    KwList<ArtistCategoryInfo> data = apiResult.getData();
                    // The view may have detached before the callback runs, so both branches check
                    // it before calling it.
                    if (getView() != null) {
                        getView().onCategoriesLoaded(data);
                    }
                } else {
                    if (getView() != null) {
                        // A failure goes to onStateChanged with the result's code, not to the
                        // base fail state.
                        getView().onStateChanged(apiResult.getCode());
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[840] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6722).isSupported) {
            return;
        }
        super.onDestroy();
        if (request != null) {
            request.cancel();
        }
    }
}
