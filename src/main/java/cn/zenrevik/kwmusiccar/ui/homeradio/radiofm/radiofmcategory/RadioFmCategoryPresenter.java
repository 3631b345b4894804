/*
 * Loads the FM category list and passes it to a RadioFmCategoryView. loadCategories shows loading
 * and starts the request; CategoryDataCallback delivers the reply through the static
 * deliverCategoryResult into handleResponse. handleResponse sends code 0 on to handleCategoryList
 * and any other code to showState.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmcategory;

import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.open.FmApi;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import category.CategoryItem;

import java.util.List;

/**
 * 发现/频道 presenter
 *
 */
class RadioFmCategoryPresenter extends BasePresenter<RadioFmCategoryView> {

    /**
     * Static bridge for CategoryDataCallback into the private handleResponse.
     */
    public static void deliverCategoryResult(RadioFmCategoryPresenter presenter, int code, String message, List list) {
        presenter.handleResponse(code, message, list);
    }

    private void handleCategoryList(List<CategoryItem> list) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[421] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(list, this, 3370).isSupported) {
            return;
        }
        // A null or empty list is treated as STATE_EMPTY, so this class hands showCategories only
        // non-empty lists.
        if (list == null || list.size() == 0) {
            showState(STATE_EMPTY);
        } else {
            if (getView() != null) {
                getView().showCategories(list);
            }
        }
    }

    public void loadCategories() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[420] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3361).isSupported) {
            return;
        }
        showLoading();
        FmApi.fetchFmCategories(new CategoryDataCallback(this));
    }

    private void handleResponse(int code, String message, List list) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[422] >> 0 & 1) > 0) {
            int shiftedValue = 7 >> 3;
            if (SwordProxy.proxyMoreArgs(new Object[]{code, message, list}, this, 3377).isSupported) {
                return;
            }
        }
        // Only code 0 counts as success here, and a failing code is passed unchanged to showState.
        if (code == 0) {
            handleCategoryList(list);
        } else {
            super.showState(code);
        }
    }
}
