/*
 * Starts one of two FmApi fetches for a category and turns the answer into view calls. Code 0 with
 * items shows the list, code 0 with null or no items shows the empty state, and any other code
 * goes to showState unchanged. Both requests show loading first.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmsublist;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.open.FmApi;

import java.util.List;

class RadioFmSublistPresenter extends BasePresenter<RadioFmSublistView> {

    private void showItems(List<FMContent> items) {
        // A null payload and an empty list are treated alike, so a null payload from a callback
        // ends as STATE_EMPTY.
        if (items == null || items.size() == 0) {
            showState(STATE_EMPTY);
        } else {
            // With no view attached, the items are dropped.
            if (getView() != null) {
                getView().showFmList(items);
            }
        }
    }

    public void loadBaseList(long parentId) {
        showLoading();
        FmApi.fetchFmContents(parentId, new BaseListCallback(this));
    }

    public void loadPageList(long categoryId) {
        showLoading();
        FmApi.fetchFmHistory(categoryId, new PageListCallback(this));
    }

    void onBaseResult(int error, String message, List<FMContent> data) {
        handleBaseResult(error, message, data);
    }

    void onPageResult(int error, String message, List<FMContent> data) {
        handlePageResult(error, message, data);
    }

    private void handleBaseResult(int code, String message, List<FMContent> data) {
        if (code == 0) { // success
            showItems(data);
        } else {
            super.showState(code);
        }
    }

    private void handlePageResult(int code, String message, List<FMContent> items) {
        if (code == 0) { // success
            showItems(items);
        } else {
            super.showState(code);
        }
    }
}
