package cn.zenrevik.mvp.presenter;

import mvpview.RelaxView;

/**
 * Presenter base for screens that hand their presenter back when they close: release lets go of
 * the view. Subclasses free what they hold themselves and then call super.release().
 */
public class CacheBasePresenter<V extends RelaxView> extends WeakViewPresenter<V> {

    public void release() {
        detachView();
    }
}
