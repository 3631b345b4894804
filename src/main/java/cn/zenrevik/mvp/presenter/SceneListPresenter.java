/*
 * Loads the sound scene list on a network thread and reports it to a SceneListView. loadSceneList
 * shows the loading state and runs an OpenRequestRunnable on KwThreadPool's NET job type, with
 * this presenter as its callback. deliver then hands the view update to a MessageManager
 * subscriber instead of touching the view directly inside the callback.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.SoundSceneInfo;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.open.DataCallback;
import cn.zenrevik.open.inner.runnable.OpenRequestRunnable;

import app.cgi.PlaceholderRequest2;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import mvpview.SceneListView;

public class SceneListPresenter extends BasePresenter<SceneListView> implements DataCallback<KwList<SoundSceneInfo>> {

    public void loadSceneList() {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[846] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(
                null, this, '\u1a72').isSupported) {
            return;
        }

        // Loading is shown before the request is queued; the result arrives later through deliver.
        super.showLoading();
        OpenRequestRunnable task = new OpenRequestRunnable<>(null,
                new PlaceholderRequest2(), this);
        KwThreadPool.runThread(KwThreadPool.JobType.NET, task);
    }

    @Override
    public void deliver(final ApiResult<KwList<SoundSceneInfo>> apiResult) {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[847] >> 0 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(apiResult, this, '\u1a79');
            if (proxyResult.isSupported) {
                return;
            }
        }
        MessageManager.getInstance().addSubscriber(new MessageManager.MessageSubscriber() {
            @Override
            public void call() {
                if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[846] >> 3 & 1) > 0) {
                    SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, '\u1a74');
                    if (proxyResult.isSupported) {
                        return;
                    }
                }

                // A successful result goes to onSceneListLoaded only if a view is attached; a
                // failed result shows its own code as state, and a null result maps to state 1002.
                if (apiResult != null && apiResult.isSuccess()) {
                    if (SceneListPresenter.this.getView() != null) {
                        SceneListPresenter.this.getView().onSceneListLoaded(apiResult);
                    }
                } else if (apiResult != null) {
                    SceneListPresenter.this.showState(apiResult.getCode());
                } else {
                    SceneListPresenter.this.showState(1002);
                }

            }
        });
    }
}
