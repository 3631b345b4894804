package cn.zenrevik.changtingkit.mgr.subscribe;

import cn.zenrevik.bean.BookBean;

import java.util.List;

/**
 * 听书订阅（收藏）管理：查询、切换订阅状态，以及当前用户已订阅的书。SubscribeMgrImpl 是它的实现。
 * <p>
 * State codes handed to {@link StateCallback}: -1 not logged in, -2 no network, 1 not subscribed,
 * 2 subscribed, 0 unknown.
 */
public interface SubscribeCallbacks {

    void init();

    /**
     * The cached subscribed books, or null before the first load.
     */
    List<BookBean> getBooks();

    void isSubscribed(long bookId, StateCallback callback);

    /**
     * Reads the subscribe state without changing it; the same answer as {@link #isSubscribed}.
     */
    default void querySubscribeState(long bookId, StateCallback callback) {
        isSubscribed(bookId, callback);
    }

    /**
     * Subscribes a book that is not subscribed, and unsubscribes one that is.
     */
    void toggleSubscribe(BookBean book, ActionCallback callback);

    /**
     * Receives a state code.
     */
    interface StateCallback {
        void onResult(int state);
    }

    /**
     * A state callback whose users may implement either {@link #onResult} or
     * {@link #onSubscribeResult}: the code goes to onResult, which passes it on to
     * onSubscribeResult.
     */
    abstract class ResultCallback implements StateCallback {
        @Override
        public void onResult(int state) {
            onSubscribeResult(state);
        }

        public void onSubscribeResult(int state) {
        }
    }

    /**
     * Outcome of a toggle. {@link #onSuccess(boolean)} gets the new state (true: now subscribed);
     * {@link #onFailed()} is called when the state could not be read or the request failed. The
     * other methods are the same two events under the names some callers implement.
     */
    abstract class ActionCallback {
        public void onSuccess(boolean subscribed) {
            onSuccess();
            onComplete(true);
        }

        public void onFailed() {
            onFailure();
            onFail();
            onComplete(false);
        }

        public void onSuccess() {
        }

        public void onFailure() {
        }

        public void onFail() {
        }

        public void onComplete(boolean isSuccess) {
        }
    }
}
