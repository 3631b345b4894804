/*
 * Adapts the RequestCallback of an Add or Del request to CollectStateHandler. It carries the
 * handler together with the caller's callback, album and id, captured when the request is built,
 * and passes each server reply to handleState, which updates the manager's cache and flag.
 */
package cn.zenrevik.mod.Vinyl;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.RequestCallback;

public final class VinylCollectResultForwarder implements RequestCallback {
    public final CollectStateHandler handler;
    public final ResultCallback callback;
    public final VinylAlbumInfo info;
    public final long albumId;

    public VinylCollectResultForwarder(CollectStateHandler handler, ResultCallback callback, VinylAlbumInfo info, long albumId) {
        this.handler = handler;
        this.callback = callback;
        this.info = info;
        this.albumId = albumId;
    }

    @Override
    public final void onResult(QukuRequestState state, String message) {
        CollectStateHandler.handleState(handler, callback, info, albumId, state, message);
    }
}
