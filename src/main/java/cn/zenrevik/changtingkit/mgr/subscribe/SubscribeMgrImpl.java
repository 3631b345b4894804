/*
 * Keeps an in-memory list of the logged-in user's subscribed books and answers subscription
 * queries and toggles from it. init runs once: it creates the list, requests it from the server
 * and attaches a login observer. onRequestResult empties the list and resets loadingUid. A
 * successful onResult requests the list again, and the request is forced for non-ID logins.
 * isSubscribed answers from the cached list when one exists; otherwise it asks the server and
 * refetches the list. toggleSubscribe builds on isSubscribed and sends the opposite request.
 * SubscribeCallback then patches the cache through updateLocalSubscribeState and posts a change
 * event.
 */
package cn.zenrevik.changtingkit.mgr.subscribe;

import account.VipManager;
import app.api.ApiError;
import app.api.BookApi;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.ItemPredicate;
import cn.zenrevik.base.util.ListUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.SubscribeListInfo;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoServiceHolder;
import event.ChargeEventCenter;
import event.EventType;
import playback2.BookObserver;
import playback2.PrinedorObserver;

import java.util.ArrayList;
import java.util.List;

public class SubscribeMgrImpl implements SubscribeCallbacks {

    /**
     * Null until init or the first successful fetch. While it is null, isSubscribed falls back to
     * a per-book server query. Later fetches clear and refill the same list object.
     */
    private List<BookBean> books = null;
    /**
     * Makes init a one-time action, so the observer is attached once and the startup fetch is sent
     * once.
     */
    private boolean initialized;
    /**
     * Uid of the last list request, or -1 before any or after a login state change. Lets a
     * non-forced request for the same user
     * be skipped.
     */
    private volatile int loadingUid = -1;

    /**
     * The holder idiom creates the single instance the first time this is called, through class
     * initialisation.
     */
    public static SubscribeCallbacks getInstance() {
        return InstanceHolder.instance;
    }

    PrinedorObserver userListener = new PrinedorObserver() {
        @Override
        public void onRequestResult(boolean isLogin, String from, int curBookFree) {

            // The list is emptied rather than set to null, so until the next fetch isSubscribed
            // reports 1 (not subscribed) for every book instead of asking the server.
            if (books != null && books.size() != 0) {
                books.clear();
            }
            // Resetting this makes the next non-forced requestList go through, even for the same
            // uid.
            loadingUid = -1;
        }

        @Override
        public void onFailed(boolean isLogin, String msg) {

        }

        @Override
        public void onResult(boolean isLogin, String openid, String type) {
            KwLogger.debug("SubscribeMgrImpl-onLogin", "SubscribeMgrImpl-IUserInfoMgrObserver_OnLogin-suc:" + isLogin);
            // For an ID login the request is not forced. Example: loadingUid 42, user 42 logs in
            // again with an ID, and the fetch is skipped.
            if (isLogin) {
                UserInfo userinfo = UserInfoServiceHolder.getInstance().getUserInfo();
                if (userinfo != null) {
                    KwLogger.debug("SubscribeMgrImpl", "IUserInfoMgrObserver_OnLogin-loginType:" + userinfo.getLoginType());
                    boolean isThirdParty = !UserInfo.LOGIN_TYPE_ID.equalsIgnoreCase(userinfo.getLoginType());
                    SubscribeMgrImpl.this.requestList(isThirdParty);
                }
            }
        }
    };

    /**
     * Fetches the subscribed list for the logged-in user and replaces the cache with it. When the
     * user is logged out it does nothing.
     */
    private void requestList(final boolean forceRequest) {
        final String TAG = "SubscribeMgrImpl";
        KwLogger.debug(TAG, "requestList-forceRequest:" + forceRequest + " curInitLoadingUid:" + loadingUid);
        if (VipManager.isLoggedIn()) {
            UserInfo user = UserInfoServiceHolder.getInstance().getUserInfo();
            // Example: loadingUid is 42 and the current uid is 42. A non-forced call returns here,
            // while a forced call fetches again.
            if (!forceRequest && loadingUid == user.getUid()) {
                KwLogger.debug(TAG, "requestList-return");
                return;
            }
            KwLogger.info("SubscribeMgrImpl-onLogin", "do requestList");
            KwLogger.debug(TAG, "requestList-do");
            // The uid is recorded before the request is sent, so a non-forced call for the same
            // user while this one is in flight is also skipped.
            loadingUid = user.getUid();
            BookApi.getSubscribeList(new app.api.ResultCallback<SubscribeListInfo>() {
                @Override
                public void onResult(ApiError error, SubscribeListInfo result) {
                    // A null result leaves the cache and observers untouched, and the error value
                    // is not consulted.
                    if (result != null) {
                        if (books == null) {
                            books = new ArrayList<>();
                        } else {
                            books.clear();
                        }
                        books.addAll(result.getBooks());
                        // After the refill, observers get a SUBSCRIBE_CHANGED event whose caller
                        // invokes onBookError.
                        ChargeEventCenter.getInstance().asyncNotify(EventType.SUBSCRIBE_CHANGED, new ChargeEventCenter.Caller<BookObserver>() {
                            @Override
                            public void call() {
                                ob.onBookError();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Sends the change with the id as a decimal string and the target flag. SubscribeCallback
     * applies the outcome.
     */
    private void subscribeBook(final BookBean book, final boolean subscribe, final ActionCallback callback) {
        BookApi.getBookTextInfo(book.mBookId + "", subscribe, new SubscribeCallback(this, book, subscribe, callback));
    }

    /**
     * Books are matched by mBookId. Subscribing adds the book at index 0 only when it is absent,
     * so no duplicates are added. Unsubscribing removes the book only when it is present. A null
     * list makes this a no-op. Example: list [7, 9], unsubscribe 9, index 1, and the list becomes
     * [7].
     */
    final void updateLocalSubscribeState(final BookBean book, boolean subscribe) {
        if (books == null)
            return;
        int index = ListUtils.indexOf(books, new ItemPredicate<BookBean>() {
            @Override
            public boolean test(BookBean item) {
                return book.mBookId == item.mBookId;
            }
        });
        if (subscribe) {
            if (index == -1)
                try {
                    // A failure to add is logged and swallowed, so the caller still sees success.
                    books.add(0, book);
                } catch (Exception e) {
                    KwLogger.error("SubscribeMgrImpl", "updateLocalSubscribeState error:" + e.getMessage());


                }
        } else {
            if (index >= 0)
                try {
                    books.remove(index);
                } catch (Exception e) {
                    KwLogger.error("SubscribeMgrImpl", "updateLocalSubscribeState error:" + e.getMessage());
                }
        }
    }

    /**
     * Result codes match toggleSubscribe's legend: -1 logged out, -2 no network, 1 not subscribed,
     * 2 subscribed, 0 unknown. The login check runs before the network check.
     */
    @Override
    public void isSubscribed(final long bookId, final StateCallback callback) {
        if (!VipManager.isLoggedIn()) {
            callback.onResult(-1);
            return;
        }
        if (!NetworkStateUtil.isNetworkAvailable()) {
            callback.onResult(-2);
            return;
        }

        // With a cache the answer is synchronous and no request is made.
        if (books != null) {
            BookBean book = ListUtils.find(books, new ItemPredicate<BookBean>() {
                @Override
                public boolean test(BookBean item) {
                    return item.mBookId == bookId;
                }
            });
            if (book == null)
                callback.onResult(1);
            else {
                callback.onResult(2);
            }
        } else {
            // Without a cache the server's string decides: "false" gives 1, "true" gives 2, and
            // anything else, null included, gives 0.
            BookApi.getSearchSuggest(bookId + "", new app.api.ResultCallback<String>() {
                @Override
                public void onResult(ApiError error, String result) {
                    if ("false".equals(result))
                        callback.onResult(1);
                    else if ("true".equals(result))
                        callback.onResult(2);
                    else
                        callback.onResult(0);
                }
            });
            // This is sent right away rather than after the query returns, and it is forced so the
            // cache is rebuilt even for the same uid.
            requestList(true);
        }
    }

    /**
     * Returns the field itself, which may be null, and the manager keeps clearing and refilling
     * it.
     */
    @Override
    public List<BookBean> getBooks() {
        return books;
    }

    /**
     * Subscribes when the state is 1 and unsubscribes when it is 2. For -1, -2 and 0 it reports
     * failure without calling the server.
     */
    @Override
    public void toggleSubscribe(final BookBean book, final ActionCallback callback) {
        isSubscribed(book.mBookId, new StateCallback() {
            @Override
            public void onResult(int state) {
                //0:结果未知，1:点击收藏 2：点击取消收藏 -1:未登录 -2:无网络
                if (state == 2)
                    subscribeBook(book, false, callback);
                else if (state == 1)
                    subscribeBook(book, true, callback);
                else
                    callback.onFailed();
            }
        });
    }

    @Override
    public void init() {
        if (initialized)
            return;
        initialized = true;
        // Setting an empty list before the fetch means isSubscribed answers 1 for every book until
        // the list arrives.
        books = new ArrayList<>();
        requestList(true);
        ChargeEventCenter.getInstance().attach(EventType.USER_LOGIN, userListener);
    }

    /**
     * Class initialisation of this holder creates the instance exactly once.
     */
    private static class InstanceHolder {
        private static final SubscribeMgrImpl instance = new SubscribeMgrImpl();
    }
}
