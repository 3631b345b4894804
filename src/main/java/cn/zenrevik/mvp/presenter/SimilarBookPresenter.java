/*
 * Loads a page of books related to a given book and shows either the books or an error code in the
 * attached view; it can also toggle a book's subscription. loadSimilarBooks cancels earlier
 * requests and asks for the page by the book's id, using the caller's offset and limit. Its
 * callback routes to showBooks or showError, and both do nothing once the view is gone. onStop
 * runs the base stop logic and cancels the held handle when one is set.
 */
package cn.zenrevik.mvp.presenter;

import app.api.ApiError;
import app.api.BookApi;
import app.api.ResultCallback;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.changtingkit.mgr.subscribe.SubscribeCallbacks;
import cn.zenrevik.changtingkit.mgr.subscribe.SubscribeMgrImpl;
import cn.zenrevik.open.base.RequestHandle;
import mvpview.SimilarView;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

public class SimilarBookPresenter extends BasePresenter<SimilarView> {
    private RequestHandle request;

    public void loadSimilarBooks(BookBean book, int offset, int limit) {
        byte[] switches1 = SwordSwitches.switches1;
        // If the switch bit is on and the proxy call reports isSupported, the method returns
        // before its body runs. Every method in this class opens with the same kind of guard.
        if (switches1 != null && (switches1[856] >> 4 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{book, Integer.valueOf(offset), Integer.valueOf(limit)}, this, 6853).isSupported) {
            return;
        }
        super.cancelRequests();
        // offset and limit are passed through unchanged, so paging is left entirely to the caller.
        BookApi.getPagedBooks(book.mBookId, offset, limit, new ResultCallback<KwList<BookBean>>() {
            @Override
            public void onResult(ApiError err, KwList<BookBean> bookBeanList) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[855] >> 2 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{err, bookBeanList}, this, 6843).isSupported) {
                    return;
                }
                // A missing wrapper, or a wrapper without an inner list, counts as failure: the
                // error code is shown and logged, and no books reach the view. A wrapper that
                // holds an empty list still counts as success and goes to showBooks.
                if (bookBeanList == null || bookBeanList.getList() == null) {
                    SimilarBookPresenter.this.showError(err.code);
                    KwLogger.error("SimilarBookPresenter", "fetchTSSimilarAlbum e:" + err.code + ",msg:" + err.code);
                    return;
                }
                SimilarBookPresenter.this.showBooks(bookBeanList.getList());
            }
        });
    }

    public void subscribe(BookBean book) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[857] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(book, this, 6858).isSupported) {
            return;
        }
        // The subscribe manager singleton performs the toggle. Both callback methods are empty, so
        // the view is never told the outcome.
        SubscribeMgrImpl.getInstance().toggleSubscribe(book, new SubscribeCallbacks.ActionCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onComplete(boolean isSuccess) {
            }
        });
    }

    private void showBooks(List<BookBean> bookList) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[858] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(bookList, this, 6868).isSupported) {
            return;
        }
        // Skipped when no view is attached, so a reply that arrives after detach is dropped.
        if (getView() != null) {
            getView().showBooks(bookList);
        }
    }

    private void showError(int errorCode) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[857] >> 6 & 1) > 0
                && SwordProxy.proxyOneArg(Integer.valueOf(errorCode), this, 6863).isSupported) {
            return;
        }
        // Errors are dropped the same way when the view has gone.
        if (getView() != null) {
            getView().showError(errorCode);
        }
    }

    @Override
    public void onStop() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[858] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6872).isSupported) {
            return;
        }
        super.onStop();
        if (this.request != null) {
            this.request.cancel();
        }
    }
}
