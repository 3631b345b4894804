/*
 * Keeps an in-memory cache of the user's collected vinyl albums and a shared collected flag, and
 * performs add, remove and toggle requests through VinylCollectRequest. fetchCollectedAlbums fills
 * the cache from the server, and ensureLoaded triggers that once until reset clears it.
 * toggleCollect first asks checkCollected for a status code, which CollectStateHandler turns into
 * an Add or Del request; the reply is then applied to the same list and flag. Most list changes
 * are followed by handing MessageManager a subscriber that calls onCollectChanged under
 * messageTag.
 */
package cn.zenrevik.mod.Vinyl;

import android.util.Log;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.kwmusiccar.util.CollectionUtils;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.ListCallback;
import cn.zenrevik.open.RequestCallback;
import cn.zenrevik.open.VinylCollectAction;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import vinylrequest.VinylCollectRequest;

public class VinylCollectManager {
    /**
     * Created lazily by getInstance using double-checked locking.
     */
    private static VinylCollectManager instance;

    /**
     * Newest entries are kept first. The field is package-private because CollectStateHandler
     * edits it directly.
     */
    List<VinylAlbumInfo> collectedAlbums = new ArrayList<>();
    /**
     * Last known collected state of the album most recently checked or toggled.
     * CollectStateHandler sets it, and flips it on a plain SUCCESS.
     */
    boolean collected;
    /**
     * Set by ensureLoaded and cleared by reset, so the list is fetched at most once between
     * resets.
     */
    private boolean loaded;
    /**
     * Tag under which onCollectChanged notifications are sent; CollectStateHandler uses the same
     * tag.
     */
    public static MessageType messageTag = new MessageType();


    private VinylCollectManager(){}
    public static VinylCollectManager getInstance() {
        if (instance == null) {
            synchronized (VinylCollectManager.class) {
                if (instance == null) {
                    instance = new VinylCollectManager();
                }
            }
        }
        return instance;
    }

    /**
     * Static entry through which VinylCollectStateForwarder reaches the private applyCollectState.
     */
    public static void applyState(VinylCollectManager manager, CollectCallback listener, QukuRequestState state, String message) {
        manager.applyCollectState(listener, state, message);
    }


    /**
     * Turns a Check reply into code 5 or 6 for onCollectState. States other than the two explicit
     * ones report 6 but leave collected as it was.
     */
    private void applyCollectState(CollectCallback listener, QukuRequestState state, String message) {
        switch (state) {
            case VINYL_COLLECTED: // 已经收藏
                collected = true;
                if (listener != null) {
                    listener.onCollectState(5);
                }
                break;
            case VINYL_UNCOLLECTED: // 未收藏
                collected = false;
                if (listener != null) {
                    listener.onCollectState(6);
                }
                break;
            default:
                if (listener != null) {
                    listener.onCollectState(6);
                }
                break;
        }
    }

    /**
     * The cache is only updated once the Del request answers, and the entry is matched by album
     * id.
     */
    public void removeCollect(VinylAlbumInfo vinylAlbumInfo, ResultCallback callback) {
        final long albumId = vinylAlbumInfo.getAlbumId();
        VinylCollectRequest.submit(String.valueOf(vinylAlbumInfo.getAlbumId()), VinylCollectAction.Del, new RequestCallback() {
            @Override
            public void onResult(QukuRequestState state, String message) {
                int index = CollectionUtils.indexOf(collectedAlbums, new CollectionUtils.Predicate<VinylAlbumInfo>() {
                    @Override
                    public boolean test(VinylAlbumInfo info) {
                        return info != null
                            && info.getAlbumId() == albumId;
                    }
                });
                // With no match (-1), the method returns without notifying or calling back;
                // otherwise the entry is removed, the change is announced and 6 is reported.
                if (index >= 0 && index < collectedAlbums.size()) {
                    collectedAlbums.remove(index);
                } else if (index == -1) {
                    return;
                }
                MessageManager.getInstance().addObserver(messageTag, new MessageManager.TypedMessageSubscriber<VinylCollectObserver>() {
                    @Override
                    public void call() {
                        ob.onCollectChanged();
                    }
                });
                callback.onResult(6);
            }
        });
    }

    /**
     * Counterpart of removeCollect: on the Add reply, the album is put at the front unless an
     * entry with its id already exists.
     */
    public void addCollect(VinylAlbumInfo vinylAlbumInfo, ResultCallback callback) {
        final long albumId = vinylAlbumInfo.getAlbumId();
        VinylCollectRequest.submit(String.valueOf(vinylAlbumInfo.getAlbumId()), VinylCollectAction.Add, new RequestCallback() {
            @Override
            public void onResult(QukuRequestState state, String message) {
                int index = CollectionUtils.indexOf(collectedAlbums, new CollectionUtils.Predicate<VinylAlbumInfo>() {
                    @Override
                    public boolean test(VinylAlbumInfo info) {
                        return info != null
                            && info.getAlbumId() == albumId;
                    }
                });
                // Already cached: returns with no notification and no callback.
                if (index >= 0 && index < collectedAlbums.size()) {
                    return;
                }
                if (index == -1) {
                    collectedAlbums.add(0, vinylAlbumInfo);
                }
                MessageManager.getInstance().addObserver(messageTag, new MessageManager.TypedMessageSubscriber<VinylCollectObserver>() {
                    @Override
                    public void call() {
                        ob.onCollectChanged();
                    }
                });
                callback.onResult(5);
            }
        });
    }

    /**
     * Null info reports 7 at once. Otherwise the cached check result drives CollectStateHandler,
     * which then submits the opposite request.
     */
    public void toggleCollect(VinylAlbumInfo info, ResultCallback callback) {
        if (info == null) {
            if (callback != null) {
                callback.onResult(7);
            }
            return;
        }
        long albumId = info.getAlbumId();
        checkCollected(albumId, new CollectStateHandler(this, callback, info, albumId));
    }

    /**
     * The work runs inside a MessageManager subscriber. The list is cleared first, so when the
     * user is logged out or the server returns a null list, it stays empty and no change
     * notification follows.
     */
    public void fetchCollectedAlbums() {
        MessageManager.getInstance().addSubscriber(new MessageManager.MessageSubscriber() {
            @Override
            public void call() {
                collectedAlbums.clear();
                if (UserInfoHelper.isLogin()) {
                    VinylCollectRequest.fetchList(new ListCallback() {
                        @Override
                        public void onListResult(QukuRequestState state, String message, List<VinylAlbumInfo> resultList) {
                            Log.e("vinbaseActivity","fetchCollectedAlbumList = "+state+", message = " +message);
                            if (resultList == null) {
                                Log.e("vinbaseActivity","fetchCollectedAlbumList is null ");
                                return;
                            }
                            // Appends in server order after the clear above.
                            collectedAlbums.addAll(resultList);
                            MessageManager.getInstance().addObserver(messageTag, new MessageManager.TypedMessageSubscriber<VinylCollectObserver>() {
                                @Override
                                public void call() {
                                    ob.onCollectChanged();
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns the live list, not a copy, so callers see later updates and any edits they make
     * change the cache.
     */
    public List<VinylAlbumInfo> getCollectedAlbums() {
        return collectedAlbums;
    }

    public void ensureLoaded() {
        if (loaded) {
            return;
        }
        loaded = true;
        fetchCollectedAlbums();
    }

    /**
     * Reports 1 when logged out and 2 without network before anything else; past those checks, the
     * answer comes from collectedAlbums.
     */
    public void checkCollected(long albumId, CollectCallback collectCallback) {
        if (!UserInfoHelper.isLogin()) {
            collectCallback.onCollectState(1);
            return;
        }
        // 网络不可用
        if (!NetworkStateUtil.isNetworkAvailable()) {
            collectCallback.onCollectState(2);
            return;
        }
        // 是否已经加载过，没有加载直接发送收藏状态检测请求
        if (collectedAlbums != null) {
            // Example: with ids 7 and 42 cached, albumId 42 reports 3 and albumId 9 reports 4.
            VinylAlbumInfo target = CollectionUtils.find(collectedAlbums, new CollectionUtils.Predicate<VinylAlbumInfo>() {
                @Override
                public boolean test(VinylAlbumInfo info) {
                    return info != null && info.getAlbumId() == albumId;
                }
            });
            if (target == null) {
                collectCallback.onCollectState(4);
            } else {
                collectCallback.onCollectState(3);
            }
        } else {
            VinylCollectRequest.submit(String.valueOf(albumId), VinylCollectAction.Check, new VinylCollectStateForwarder(this, collectCallback));
            fetchCollectedAlbums();
        }
    }


    /**
     * Clearing loaded lets the next ensureLoaded fetch again; the notification is skipped when the
     * list was already empty.
     */
    public void reset() {
        loaded = false;
        if (!collectedAlbums.isEmpty()) {
            collectedAlbums.clear();
            MessageManager.getInstance().addObserver(messageTag, new MessageManager.TypedMessageSubscriber<VinylCollectObserver>() {
                @Override
                public void call() {
                    ob.onCollectChanged();
                }
            });
        }

    }


}
