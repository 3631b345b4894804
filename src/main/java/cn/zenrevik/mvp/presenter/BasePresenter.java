package cn.zenrevik.mvp.presenter;

import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.base.RequestHandle;

import java.util.ArrayList;
import java.util.List;

import mvpview.BaseView;
import mvpview.RelaxView;

/**
 * Presenter of a page that loads data. It keeps the handles of the requests it started so that
 * onDestroy can cancel them, and turns load progress and failures into calls on the view when the
 * view is a BaseView. The page's teardown (BaseMvpFragment.onDestroyView, through onStop) ends in
 * onDestroy.
 */
public class BasePresenter<V extends RelaxView> extends WeakViewPresenter<V> {
    /**
     * View state codes, as BaseView.onStateChanged receives them.
     */
    public static final int STATE_NO_NETWORK = 2;
    public static final int STATE_EMPTY = 3;
    public static final int STATE_FAILURE = 4;
    public static final int STATE_NOT_LOGGED_IN = 6;

    /**
     * Result code of a request that could not reach the network.
     */
    private static final int CODE_NET_UNAVAILABLE = 1000;

    private final List<RequestHandle> requests = new ArrayList<>();

    /**
     * Turns a request result code into a view state code. Codes that already are view states (below
     * 1000) pass through, 1000 means no network, and any other code is a failure.
     */
    public static int mapErrorCode(int code) {
        if (code == CODE_NET_UNAVAILABLE) {
            return STATE_NO_NETWORK;
        }
        if (code > 0 && code < CODE_NET_UNAVAILABLE) {
            return code;
        }
        return STATE_FAILURE;
    }

    /**
     * Turns the state a library request ended in into a view state code.
     */
    public static int mapErrorCode(QukuRequestState state) {
        if (state == QukuRequestState.NET_UNAVAILABLE) {
            return STATE_NO_NETWORK;
        }
        if (state == QukuRequestState.EMPTY_DATA) {
            return STATE_EMPTY;
        }
        return STATE_FAILURE;
    }

    /**
     * Keeps the handle so cancelRequests and onDestroy can cancel it. A null handle is ignored.
     */
    public void addRequest(RequestHandle handle) {
        if (handle != null) {
            synchronized (requests) {
                requests.add(handle);
            }
        }
    }

    /**
     * Cancels every request kept by addRequest and forgets them.
     */
    public void cancelRequests() {
        List<RequestHandle> pending;
        synchronized (requests) {
            pending = new ArrayList<>(requests);
            requests.clear();
        }
        for (RequestHandle handle : pending) {
            handle.cancel();
        }
    }

    public void showLoading() {
        V view = getView();
        if (view instanceof BaseView) {
            ((BaseView) view).showLoading();
        }
    }

    /**
     * Shows a state on the view. A request result code may be passed as it is: it goes through
     * mapErrorCode, which leaves view state codes unchanged.
     */
    public void showState(int code) {
        V view = getView();
        if (view instanceof BaseView) {
            ((BaseView) view).onStateChanged(mapErrorCode(code));
        }
    }

    public void showError(QukuRequestState state) {
        showState(mapErrorCode(state));
    }

    /**
     * The page is torn down: the view is already detached, so only the requests are cancelled.
     */
    @Override
    public void onStop() {
        super.onStop();
        onDestroy();
    }

    /**
     * Cancels the kept requests. Subclasses cancel the handles they hold themselves and call
     * super.
     */
    public void onDestroy() {
        cancelRequests();
    }
}
