package cn.zenrevik.unkeep.service.kwplayer;

import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.service.remote.manager.IContentPlayManager;

/**
 * A play manager that can download the next content ahead of playing it. Cancelling stops the
 * download it started; managers that call it a download cancel override {@link #cancelDownload()}.
 */
public interface PrefetchPlayManager extends IContentPlayManager {

    void prefetch(PlayContent content);

    default void cancelPrefetch() {
        cancelDownload();
    }

    default void cancelDownload() {
    }
}
