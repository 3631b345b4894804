/*
 * Loads the radio list and routes the outcome to the attached view. requestRadios shows loading
 * and asks OpenApi for one page of 30 entries. The reply returns through RadioListCallback into
 * handleResult. A failure code becomes a state, and a non-empty list reaches showRadios.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiomusic;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.open.OpenApi;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

class RadioMusicPresenter extends BasePresenter<RadioMusicView> {
    public static void onApiResult(RadioMusicPresenter radioMusicPresenter, ApiResult apiResult) {
        radioMusicPresenter.handleResult(apiResult);
    }

    public void requestRadios(int pageIndex) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[435] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(pageIndex, this, 3482).isSupported) {
            return;
        }
        super.showLoading();
        OpenApi.requestRadioList(pageIndex, 30, new RadioListCallback(this));
    }

    private void handleResult(ApiResult apiResult) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[437] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(apiResult, this, 3503).isSupported) {
            return;
        }
        if (apiResult.getCode() == ApiResult.CODE_SUCCESS) {
            handleRadioList(apiResult);
        } else {
            // Any code other than CODE_SUCCESS is passed on unchanged as a state.
            super.showState(apiResult.getCode());
        }
    }

    private void handleRadioList(ApiResult<List<RadioInfo>> apiResult) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[436] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(apiResult, this, 3494).isSupported) {
            return;
        }
        List<RadioInfo> radios = apiResult.getData();
        // An empty list shows the empty state instead of an empty grid. The view is checked for
        // null because it may have detached before the reply arrived.
        if (radios.size() == 0) {
            showState(STATE_EMPTY);
            return;
        }
        if (getView() != null) {
            getView().showRadios(radios);
        }
    }
}
