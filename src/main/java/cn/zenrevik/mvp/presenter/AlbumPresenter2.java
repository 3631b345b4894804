/*
 * Presents an audiobook album. It fetches charge info and book details through BookApi, reads and
 * flips subscription state through SubscribeMgrImpl, and pushes each result to the attached
 * AlbumView. Every callback reaches the view only after a null check on getView(), so replies that
 * arrive after the view is gone are dropped. The last charge reply is kept in chargeInfo, and
 * showCharge reads it from there, so that field must be written before showCharge runs.
 */
package cn.zenrevik.mvp.presenter;

import app.api.ApiError;
import app.api.BookApi;
import app.api.ResultCallback;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.changtingkit.mgr.subscribe.SubscribeCallbacks;
import cn.zenrevik.changtingkit.mgr.subscribe.SubscribeMgrImpl;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import mvpview.AlbumView;
import app.request.BookChargeRequest;

public class AlbumPresenter2 extends BasePresenter<AlbumView> {
    private String tag = "TingShuAlbumPresenter";
    /**
     * Holds the most recent charge reply, including null when the request failed; showCharge
     * passes whatever it holds to the view.
     */
    private BookChargeInfo chargeInfo;

    /**
     * True when no view is attached, that is, when getView() returns null.
     */
    private boolean isViewGone() {
        return getView() != null ? false : true;
    }

    private void showError(int errorCode) {
        if (getView() != null) {
            getView().showError(errorCode);
        }
    }

    private void showCharge(){
        if (getView() != null){
            getView().showChargeInfo(chargeInfo);
        }
    }

    public void loadChargeInfo(BookBean bookBean){
        BookChargeRequest bookChargeRequest = new BookChargeRequest();
        bookChargeRequest.setBookId(bookBean.mBookId);
        BookApi.getBookCharge(bookChargeRequest, new ResultCallback<BookChargeInfo>() {
            @Override
            public void onResult(ApiError error, BookChargeInfo book) {
                // Assigned before the branch so that showCharge, which reads the field, sees this
                // reply and not an earlier one.
                chargeInfo = book;
                if (book != null){
                    showCharge();
                }else{
                    // The error code goes to the view and is also logged together with the error
                    // message.
                    showError(error.code);
                    KwLogger.error(tag, "error---:" + error.code + "--" + error.message);
                }
            }
        });
    }

    /**
     * The loading state is shown before the request starts. The view then sees loading followed by
     * either showBook or onStateChanged.
     */
    public void loadBook(long bookId){
        if (getView() != null){
            getView().showLoading();
        }
        BookApi.getBookById(bookId, new ResultCallback<BookBean>() {
            @Override
            public void onResult(ApiError error, BookBean book) {
                // A non-null book means success; otherwise the error code goes to onStateChanged.
                // In both cases nothing happens once the view is gone.
                if (book != null){
                    if (!isViewGone()){
                        getView().showBook(book);
                    }
                }else{
                    if (!isViewGone()){
                        getView().onStateChanged(error.code);
                    }
                }
            }
        });
    }

    /**
     * Reads the book's current subscription state and mirrors it in the view without changing the
     * subscription. Result 2 marks the book collected, 1 and -1 both clear the mark, and any other
     * value leaves the view as it is. A null bean does nothing.
     */
    public void toggleSubscribe(BookBean bean) {
        if (bean != null){
            KwLogger.debug("kuwolog", "测试收藏"+bean.mBookId);
            SubscribeMgrImpl.getInstance().isSubscribed(bean.mBookId, new SubscribeCallbacks.ResultCallback() {
                @Override
                public void onResult(int result) {
                    if (result == 2) {
                        KwLogger.info(tag, "已订阅");
                        if (getView() != null) {
                            getView().setCollected(true);
                        }
                    } else if (result == 1) {
                        KwLogger.info(tag, "立即订阅");
                        if (getView() != null) {
                            getView().setCollected(false);
                        }
                    } else if (result == -1) {
                        KwLogger.info(tag, "未登录");
                        if (getView() != null) {
                            getView().setCollected(false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Asks SubscribeMgrImpl to flip the subscription and reports the outcome through
     * ToastUtil.showOnMain. onSuccess picks one of two messages by onOff, and onFailed shows a
     * third. A null bean does nothing.
     */
    public void toggleFavorite(BookBean bean) {
        if (bean != null) {
            SubscribeMgrImpl.getInstance().toggleSubscribe(bean, new SubscribeCallbacks.ActionCallback() {
                @Override
                public void onFailed() {
                    ToastUtil.showOnMain("操作失败");
                }

                @Override
                public void onSuccess(boolean onOff) {
                    if (onOff) {
                        ToastUtil.showOnMain("收藏成功");
                    } else {
                        ToastUtil.showOnMain("取消收藏成功");
                    }
                }
            });
        }
    }

    /**
     * Adds nothing to the base teardown, because this presenter keeps no request handle to cancel.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
