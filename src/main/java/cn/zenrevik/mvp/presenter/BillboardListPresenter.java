/*
 * Loads the billboard list through OpenApi and the billboard banner ads through AdApi, and routes
 * each to the view. Billboard results are stored in a field and then routed: a null or empty list
 * shows the empty state, and anything else goes to showList. Banner results with data go to
 * showAds and the rest to onAdsEmpty. Only the billboard request handle is kept, so onDestroy
 * cancels that request alone.
 */
package cn.zenrevik.mvp.presenter;

import adapi.AdApi;
import app.ads.SongRecord;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;
import cn.zenrevik.commercialization.AdType;
import mvpview.BillboardView;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.OpenApi;
import cn.zenrevik.open.base.RequestHandle;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

public class BillboardListPresenter extends BasePresenter<BillboardView> {
    private RequestHandle request;
    /**
     * The last successfully delivered billboard list; a failed response leaves it unchanged.
     */
    List<BillboardInfoV2> billboards;

    /**
     * 请求榜单
     */
    public void loadBillboards() {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[838] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6710).isSupported) {
            return;
        }
        // The loading state is shown only for billboards; loadBanners does not show it.
        super.showLoading();
        request = OpenApi.fetchBillboards(0, 10, new DataCallback<List<BillboardInfoV2>>() {
            @Override
            public void deliver(ApiResult<List<BillboardInfoV2>> apiResult) {
                if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[836] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(apiResult, this, 6695).isSupported) {
                    return;
                }
                // On failure the field is not cleared, so handleBillboards gets the previous list.
                // After an earlier success the old list is shown again; with none, null leads to
                // the empty state.
                if (apiResult.isSuccess()) {
                    billboards = apiResult.getData();
                }
                handleBillboards(billboards);
            }
        });
    }

    /**
     * 请求banner
     */
    public void loadBanners() {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[839] >> 1 & 1) > 0) {
            if (SwordProxy.proxyOneArg(null, this, 6714).isSupported) {
                return;
            }
        }

        // The ad call's handle is not kept; its result goes straight to showBanners.
        AdApi.fetchAds(AdType.BILLBOARD_BANNER.getId(), new DataCallback<List<SongRecord>>() {
            @Override
            public void deliver(ApiResult<List<SongRecord>> apiResult) {
                if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[837] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(apiResult, this, 6701).isSupported) {
                    return;
                }
                showBanners(apiResult);
            }
        });

    }

    /**
     * 处理榜单数据
     */
    private void handleBillboards(List<BillboardInfoV2> billboards) {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[841] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(billboards, this, 6729).isSupported) {
            return;
        }
        // Example: null or size 0 leads to STATE_EMPTY, while a list of three entries goes to
        // showBillboards.
        if (billboards == null || billboards.size() == 0) {
            showState(STATE_EMPTY);
        } else {
            showBillboards(billboards);
        }
    }

    /**
     * 显示榜单
     */
    public void showBillboards(List<BillboardInfoV2> billboards) {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[841] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(billboards, this, 6733).isSupported) {
            return;
        }
        if (getView() != null) {
            getView().showList(billboards);
        }
    }

    /**
     * 处理banner
     */
    private void showBanners(ApiResult<List<SongRecord>> result) {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[839] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(result, this, 6718).isSupported) {
            return;
        }
        // The checks run left to right, so getData() is only called on a non-null result. A null
        // result, null data or an empty list all end in onAdsEmpty.
        if (result != null && result.getData() != null && result.getData().size() > 0) {
            if (getView() != null) {
                getView().showAds(result.getData());
            }
        } else {
            if (getView() != null) {
                getView().onAdsEmpty();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[842] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6742).isSupported) {
            return;
        }
        // Base teardown runs first, then the pending billboard request, if there is one, is
        // cancelled.
        super.onDestroy();
        if (request != null) {
            request.cancel();
        }
    }
}
