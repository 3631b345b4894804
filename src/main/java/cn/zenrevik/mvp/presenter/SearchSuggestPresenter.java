/*
 * Drives a search screen with three independent loads: hot words, keyword suggestions and a search
 * ad. loadInitial starts the hot word request with a callback built around this presenter. Hot
 * word results come in through forwardResult and pass through dispatchResult and handleList, which
 * either picks the empty state or hands the list to the view. Suggestions and the ad are handled
 * in anonymous callbacks that report straight to the view. The two request handles kept in fields
 * are also passed to addRequest.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.commercialization.AdType;

import app.ads.SongRecord;
import adapi.AdApi;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.OpenApi;
import cn.zenrevik.open.base.RequestHandle;
import contract.ISearchView;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

public class SearchSuggestPresenter extends BasePresenter<ISearchView> {
    private RequestHandle hotRequest;
    private RequestHandle suggestRequest;

    public void loadInitial() {
        byte[] switches1 = SwordSwitches.switches1;
        // If the switch bit is on and the proxy call reports isSupported, the method returns
        // before its body runs. Every method in this class opens with the same kind of guard.
        if (switches1 != null && (switches1[853] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6826).isSupported) {
            return;
        }
        super.cancelRequests();
        this.hotRequest = OpenApi.getHotSearch(100, new PaySwitchInfoCallback(this));
        addRequest(this.hotRequest);
    }

    public void search(String keyword) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[854] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(keyword, this, 6836).isSupported) {
            return;
        }
        // Unlike loadInitial, search does not call cancelRequests before it starts. The field
        // keeps only the newest suggestion handle.
        this.suggestRequest = OpenApi.getSearchSuggestions(keyword, new DataCallback<List<String>>() {
            @Override
            public void deliver(ApiResult<List<String>> result) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[852] >> 6 & 1) > 0
                        && SwordProxy.proxyOneArg(result, this, 6823).isSupported) {
                    return;
                }
                List<String> data;
                // A failed request is shown as an empty suggestion list rather than as an error
                // state. On success, the reply data is passed on as it is.
                if (!result.isSuccess()) {
                    data = new ArrayList<>();
                } else {
                    data = (List) result.getData();
                }
                SearchSuggestPresenter.this.showSuggestions(data);
            }
        });
        addRequest(this.suggestRequest);
    }

    private void showSuggestions(List<String> keywords) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[856] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(keywords, this, 6852).isSupported) {
            return;
        }
        // Suggestions are dropped when no view is attached.
        if (getView() != null) {
            getView().onAssociationLoaded(keywords);
        }
    }

    public void loadSearchAd() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[854] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6833).isSupported) {
            return;
        }
        // The ad request's handle is neither kept in a field nor passed to addRequest.
        AdApi.fetchPopup(AdType.SEARCH_AD.getId(), new DataCallback<SongRecord>() {
            @Override
            public void deliver(ApiResult<SongRecord> result) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[852] >> 2 & 1) > 0
                        && SwordProxy.proxyOneArg(result, this, 6819).isSupported) {
                    return;
                }
                // Only a successful, non-null result reaches the view; a failure produces no view
                // call at all.
                if (SearchSuggestPresenter.this.getView() != null && result != null && result.isSuccess()) {
                    SearchSuggestPresenter.this.getView().onSearchAdLoaded(result.getData());
                }
            }
        });
    }

    private void handleList(List<String> list) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[854] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(list, this, 6840).isSupported) {
            return;
        }
        // An empty hot word list shows STATE_EMPTY instead of giving the view an empty list. For
        // example, a successful reply with zero words ends in showState(STATE_EMPTY).
        if (list.size() == 0) {
            showState(STATE_EMPTY);
        } else {
            showResults(list);
        }
    }

    private void showResults(List<String> list) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[855] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(list, this, 6845).isSupported) {
            return;
        }
        if (getView() != null) {
            getView().onHotWordsLoaded(list);
        }
    }

    private void dispatchResult(ApiResult<List<String>> apiResult) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[857] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(apiResult, this, 6860).isSupported) {
            return;
        }
        // Success goes to handleList. On failure, the reply's error code is passed straight to
        // showState as the state to show.
        if (apiResult.isSuccess()) {
            handleList((List) apiResult.getData());
        } else {
            showState(apiResult.getErrorCode());
        }
    }

    /**
     * Static entry point that lets code outside the class reach the private dispatchResult for the
     * given presenter.
     */
    public static void forwardResult(SearchSuggestPresenter presenter, ApiResult apiResult) {
        presenter.dispatchResult(apiResult);
    }

    @Override
    public void onStop() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[856] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6856).isSupported) {
            return;
        }
        // No handle is cancelled directly here; both kept requests were passed to addRequest when
        // they started.
        super.onStop();
    }
}
