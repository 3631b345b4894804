/*
 * Adapts a Check request's RequestCallback by passing its state to VinylCollectManager.applyState,
 * which turns it into code 5 or 6 for the listener.
 */
package cn.zenrevik.mod.Vinyl;

import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.RequestCallback;

public final class VinylCollectStateForwarder implements RequestCallback {
    public final VinylCollectManager manager;
    public final CollectCallback listener;

    public VinylCollectStateForwarder(VinylCollectManager manager, CollectCallback listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public final void onResult(QukuRequestState state, String s) {
        VinylCollectManager.applyState(manager, listener, state, s);
    }
}
