/*
 * Shows the user's subscribed books, read synchronously from SubscribeMgrImpl. An empty list sets
 * the empty state and anything else goes to the view's showList. No network call is made here, so
 * the view is updated before loadSubscribedBooks returns.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.changtingkit.mgr.subscribe.SubscribeMgrImpl;
import mvpview.BookResultView;
import cn.zenrevik.open.base.RequestHandle;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

public class SubscribedBookPresenter extends BasePresenter<BookResultView> {
    private RequestHandle request;

    /**
     * 获取已订阅的声音列表
     */
    public void loadSubscribedBooks(int listId, String sex, int pn, int rn) {
        // The four parameters reach only this proxy guard; the book list read below does not
        // depend on them.
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[837] >> 7 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{listId, sex, pn, rn}, this, 6704).isSupported) {
            return;
        }

        List<BookBean> books = SubscribeMgrImpl.getInstance().getBooks();
        handleBooks(books);
    }

    /**
     * 处理声音数据
     */
    private void handleBooks(List<BookBean> books) {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[838] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(books, this, 6711).isSupported) {
            return;
        }
        // books must be non-null. Size 0 leads to STATE_EMPTY, and anything larger goes to
        // showBooks.
        if (books.size() == 0) {
            showState(STATE_EMPTY);
        } else {
            showBooks(books);
        }
    }

    /**
     * 显示声音数据
     */
    private void showBooks(List<BookBean> books) {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[839] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(books, this, 6716).isSupported) {
            return;
        }

        if (getView() != null) {
            getView().showList(books);
        }
    }

    @Override
    public void onDestroy() {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[840] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6723).isSupported) {
            return;
        }
        // Base teardown runs first, then the handle is cancelled only if it was set.
        super.onDestroy();
        if (request != null) {
            request.cancel();
        }
    }
}
