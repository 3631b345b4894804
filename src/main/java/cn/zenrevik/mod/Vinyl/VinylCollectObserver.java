/*
 * Receives notice that the set of collected vinyl albums changed.
 */
package cn.zenrevik.mod.Vinyl;

import cn.zenrevik.core.messagemgr.MessageObserver;

public interface VinylCollectObserver extends MessageObserver {
    /**
     * 黑胶唱片收藏状态发生变化
     */
    void onCollectChanged();
}
