/*
 * Loads every tag through BookApi and sends a non-empty list to the view's showTags. A null list
 * or an empty one is treated as a load error: the code and message are logged and the code goes to
 * onStateChanged. showTags and showLoadError are public, so other callers can drive the view
 * through the same paths.
 */
package cn.zenrevik.mvp.presenter;

import app.api.ApiError;
import app.api.BookApi;
import app.api.ResultCallback;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.bean.TSTagInfo;
import mvpview.TagView;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

public class TagPresenter extends BasePresenter<TagView> {
    /**
     * Log tag passed to KwLogger for the error line below.
     */
    private static final String TAG = "t0";

    /**
     * 请求所有标签
     */
    public void loadTags() {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[861] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6895).isSupported) {
            return;
        }
        super.showLoading();
        BookApi.getTags(new ResultCallback<List<TSTagInfo>>() {
            @Override
            public void onResult(ApiError apiError, List<TSTagInfo> data) {
                if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[861] >> 3 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{apiError, data}, this, 6892).isSupported) {
                    return;
                }
                // A null list takes apiError's code and message, so apiError must be non-null on
                // that branch.
                if (null != data) {
                    showTags(data);
                } else {
                    showLoadError(apiError.code, apiError.message);
                }
            }
        });
    }

    /**
     * 显示数据加载失败的视图
     */
    public void showLoadError(int code, String msg) {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[863] >> 2 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{code, msg}, this, 6907).isSupported) {
            return;
        }
        // Example: code 3 with a message gives the line "error:3,msg:" followed by that message.
        KwLogger.error(TAG, "error:" + code + ",msg:" + msg);
        if (getView() != null) {
            getView().onStateChanged(code);
        }
    }

    /**
     * 显示标签数据
     */
    public void showTags(List<TSTagInfo> data) {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[862] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(data, this, 6899).isSupported) {
            return;
        }

        if (getView() != null) {
            // Emptiness is checked only while a view is attached, so with no view nothing is shown
            // or logged. An empty list goes through showLoadError with code 3 and its own message.
            if (!data.isEmpty()) {
                getView().showTags(data);
            } else {
                showLoadError(3, "数据为空");
            }
        }
    }
}
