package cn.zenrevik.unkeep.mod.list;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.mod.list.ISeldaTia;

import java.util.Collection;

import listener.PlayStateListener;
import seldatia.SeldaTiaHolder;

/**
 * The old (v1) cloud playlist sync. What it may still owe the cloud are the deleted cloud lists it
 * recorded in the delete caches (LIST_DELETE_CACHE1 and LIST_DELETE_CACHE2). When nothing is left
 * to submit, its sync counts as done: the result goes to PlayStateListener observers (message type
 * readyType) as onPauseChanged(true), which lets the new cloud sync take over for the user.
 */
public final class MusicListManager {
    private static final String TAG = "MusicListManager";
    private static final MusicListManager INSTANCE = new MusicListManager();

    private MusicListManager() {
    }

    public static MusicListManager getInstance() {
        return INSTANCE;
    }

    /**
     * True while old delete records are waiting. When there are none, the finished old sync is
     * posted (on the main thread) and false is returned.
     */
    public boolean hasPendingTasks() {
        ISeldaTia seldaTia = SeldaTiaHolder.getSeldaTia();
        int pending = count(seldaTia, ListType.LIST_DELETE_CACHE1) + count(seldaTia, ListType.LIST_DELETE_CACHE2);
        KwLogger.info(TAG, "old sync pending lists: " + pending);
        if (pending > 0) {
            return true;
        }
        MessageManager.getInstance().addObserver(MessageType.readyType, new MessageManager.TypedMessageSubscriber<PlayStateListener>() {
            @Override
            public void call() {
                ob.onPauseChanged(true);
            }
        });
        return false;
    }

    private static int count(ISeldaTia seldaTia, ListType type) {
        Collection<MusicList> lists = seldaTia.getListsByType(type);
        return lists == null ? 0 : lists.size();
    }
}
