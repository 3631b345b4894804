/*
 * Fetches one page of books for a tag through BookApi and routes the outcome by whether a list
 * came back. Any non-null KwList, even an empty one, goes to onBooksLoaded, while a null list
 * sends the error's code to onStateChanged. No request handle is kept and onDestroy is not
 * overridden here.
 */
package cn.zenrevik.mvp.presenter;

import app.api.ApiError;
import app.api.BookApi;
import app.api.ResultCallback;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.bean.TSChildTagListInfo;
import mvpview.TSRankListChildView;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

public class TagBookPresenter extends BasePresenter<TSRankListChildView> {
    /**
     * 请求标签相关的声音列表分页
     *
     * @param item 标签对象
     * @param page 请求页
     * @param size 每页多少条
     */
    public void loadTagBooks(TSChildTagListInfo item, int source, int page, int size) {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[861] >> 4 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{item, source, page, size}, this, 6893).isSupported) {
            return;
        }
        super.showLoading();
        // getBookPage takes page, size, the tag's id and source in that order; source is passed
        // through unchanged.
        BookApi.getBookPage(page, size, item.getId(), source, new ResultCallback<KwList<BookBean>>() {
            @Override
            public void onResult(ApiError apiError, KwList<BookBean> bookBeanKwList) {
                if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[860] >> 6 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{apiError, bookBeanKwList}, this, 6887).isSupported) {
                    return;
                }
                // Success is decided by the list, not by apiError's code. On the null branch
                // apiError must be non-null, because its code is read.
                if (null != bookBeanKwList) {
                    showTagBooks(bookBeanKwList);
                } else {
                    showError(apiError.code);
                }
            }
        });
    }

    /**
     * 显示标签的声音列表
     */
    private void showTagBooks(KwList<BookBean> data) {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[863] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(data, this, 6911).isSupported) {
            return;
        }
        if (getView() != null) {
            // The page is delivered as received; the view itself handles an empty page.
            getView().onBooksLoaded(data);
        }
    }

    /**
     * 数据加载失败显示视图
     */
    private void showError(int code) {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[862] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(code, this, 6900).isSupported) {
            return;
        }
        if (getView() != null) {
            getView().onStateChanged(code);
        }
    }
}
