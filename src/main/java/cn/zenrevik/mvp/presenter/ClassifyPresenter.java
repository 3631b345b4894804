/*
 * Fetches classification entries through BookApi and shows them in ClassifyView. A non-200 code or
 * an empty list is logged and reported as a state change instead.
 */
package cn.zenrevik.mvp.presenter;

import app.api.ApiError;
import app.api.BookApi;
import app.api.ResultCallback;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.bean.ClassifyBean;
import mvpview.ClassifyView;

import java.util.List;

public class ClassifyPresenter extends BasePresenter<ClassifyView> {
    private static final String TAG = "v0";
    public void loadClassify() {
        super.showLoading();
        BookApi.getClassifyList(new ResultCallback<List<ClassifyBean>>() {
            @Override
            public void onResult(ApiError error, List<ClassifyBean> data) {
                int code = error.code;
                // Only code 200 counts as success; any other code goes to showError together with
                // its message.
                if (code == 200) {
                    showClassify(data);
                } else {
                    showError(code, error.message);
                }
            }
        });
    }

    public void showError(int code, String msg) {
        KwLogger.error(TAG, "error:" + code + ",msg:" + msg);
        if (getView() != null) {
            getView().onStateChanged(code);
        }
    }

    public void showClassify(List<ClassifyBean> data) {
        if (getView() != null) {
            // The emptiness check sits inside the view check, so with no view attached an empty
            // list is neither shown nor logged.
            if (!data.isEmpty()) {
                getView().onDataLoaded(new KwList<>(data));
            } else {
                showError(STATE_EMPTY, "数据为空");
            }
        }
    }
}
