/*
 * Drives one toggle of an album's collected state. VinylCollectManager.checkCollected reports a
 * status code to onCollectState. For codes 3 to 6, the handler submits an Add or Del request, and
 * VinylCollectResultForwarder hands the server's reply back to handleResult. handleResult updates
 * the manager's shared collected flag and collectedAlbums list, sends onCollectChanged under the
 * manager's messageTag, and reports a result code to the ResultCallback.
 */
package cn.zenrevik.mod.Vinyl;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.kwmusiccar.util.CollectionUtils;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.VinylCollectAction;

import vinylrequest.VinylCollectRequest;

/**
 * Holds the context of one toggle so that the asynchronous reply can be applied to the right album
 * and caller.
 */
class CollectStateHandler implements CollectCallback {
    final VinylCollectManager manager;
    final ResultCallback callback;
    final VinylAlbumInfo info;
    final long albumId;

    CollectStateHandler(VinylCollectManager manager, ResultCallback callback, VinylAlbumInfo info, long albumId) {
        this.manager = manager;
        this.callback = callback;
        this.info = info;
        this.albumId = albumId;
    }


    /**
     * Static entry through which VinylCollectResultForwarder reaches the private handleResult. It
     * passes the forwarder's own copies of callback, info and albumId, not this handler's fields.
     */
    public static void handleState(CollectStateHandler handler, ResultCallback callback, VinylAlbumInfo info, long albumId, QukuRequestState state, String message) {

        handler.handleResult(callback, info, albumId, state, message);

    }
    private void handleResult(ResultCallback callback, VinylAlbumInfo info, long albumId, QukuRequestState state, String message) {

        // Result codes reported here: 5 when the album ends up collected, and 6 when it ends up
        // uncollected or the state is not one handled below.
        switch (state) {
            case VINYL_COLLECTED:
                manager.collected = true;
                // Matches by album id, not by object identity, so another VinylAlbumInfo instance
                // for the same album counts as present and no duplicate is inserted.
                VinylAlbumInfo target = CollectionUtils.find(manager.collectedAlbums, new CollectionUtils.Predicate<VinylAlbumInfo>() {
                    @Override
                    public boolean test(VinylAlbumInfo info) {
                        return info != null && info.getAlbumId() == albumId;
                    }
                });
                if (target == null) {
                    // Inserted at the front, matching addCollect, so the newest entry comes
                    // first.
                    manager.collectedAlbums.add(0, info);
                    // Handed to MessageManager under messageTag; its call runs onCollectChanged on
                    // ob. This only happens when the list actually gained an entry.
                    MessageManager.getInstance().addObserver(VinylCollectManager.messageTag, new MessageManager.TypedMessageSubscriber<VinylCollectObserver>() {
                        @Override
                        public void call() {
                            ob.onCollectChanged();
                        }
                    });
                }
                if (callback != null) {
                    callback.onResult(5);
                }
                break;

            case VINYL_UNCOLLECTED:
                manager.collected = false;
                VinylAlbumInfo target2 = CollectionUtils.find(manager.collectedAlbums, new CollectionUtils.Predicate<VinylAlbumInfo>() {
                    @Override
                    public boolean test(VinylAlbumInfo info) {
                        return info != null && info.getAlbumId() == albumId;
                    }
                });
                // The list is only touched and the notification only sent when an entry with this
                // id was cached.
                if (target2 != null) {
                    manager.collectedAlbums.remove(info);
                    MessageManager.getInstance().addObserver(VinylCollectManager.messageTag, new MessageManager.TypedMessageSubscriber<VinylCollectObserver>() {
                        @Override
                        public void call() {
                            ob.onCollectChanged();
                        }
                    });
                }
                if (callback != null) {
                    callback.onResult(6);
                }
                break;
            // A plain success carries no collected or uncollected state, so the local flag is
            // flipped. Example: album 42 is cached, checkCollected reports 3, collected becomes
            // true and Del is sent; on SUCCESS collected flips to false, 6 is reported, and the
            // entry with id 42 is removed by its index.
            case SUCCESS:
                manager.collected = !manager.collected;
                if (callback != null) {
                    if (manager.collected) {
                        callback.onResult(5);
                        manager.collectedAlbums.add(0, info);
                    } else {
                        callback.onResult(6);
                        int addAlbumId = CollectionUtils.indexOf(manager.collectedAlbums, new CollectionUtils.Predicate<VinylAlbumInfo>() {
                            @Override
                            public boolean test(VinylAlbumInfo info) {
                                return info != null && info.getAlbumId() == albumId;
                            }
                        });
                        // When no entry matches, indexOf yields -1 and the method returns before
                        // the change notification below.
                        if (addAlbumId >= 0 && addAlbumId < manager.collectedAlbums.size()) {
                            manager.collectedAlbums.remove(addAlbumId);
                        } else if (addAlbumId == -1) {
                            return;
                        }
                    }
                }
                // Reached after adding, after removing an existing entry, or when callback is
                // null.
                MessageManager.getInstance().addObserver(VinylCollectManager.messageTag, new MessageManager.TypedMessageSubscriber<VinylCollectObserver>() {
                    @Override
                    public void call() {
                        ob.onCollectChanged();
                    }
                });
                break;

            // Any other state leaves the flag and list unchanged and reports 6.
            default:
                if (callback != null) {
                    callback.onResult(6);
                }
                break;
        }
    }

    @Override
    public void onCollectState(int state) {
        // Codes 1 and 2 are passed straight to the caller; the cases below start the actual
        // request.
        switch (state) {
            case 1: // 未登录
                callback.onResult(1);
                break;
            case 2: // 网络不可用
                callback.onResult(2);
                break;
            case 3: // 已经收藏
            case 4: // 未收藏
            case 5:
            case 6:
                // Only 3 counts as collected, so 3 chooses Del, while 4, 5 and 6 (the last two
                // come from applyCollectState) choose Add. The request therefore inverts the state
                // just reported.
                manager.collected = state == 3;
                VinylCollectAction action = manager.collected ? VinylCollectAction.Del : VinylCollectAction.Add;
                // The forwarder routes the server reply back into handleResult via handleState.
                VinylCollectResultForwarder forwarder = new VinylCollectResultForwarder(this, callback, info, albumId);
                VinylCollectRequest.submit(String.valueOf(info.getAlbumId()), action, forwarder);
                break;
            default:
                break;
        }
    }
}
