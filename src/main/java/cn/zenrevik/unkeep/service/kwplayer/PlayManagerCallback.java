package cn.zenrevik.unkeep.service.kwplayer;

import cn.zenrevik.bean.ErrorExtraInfo;

/**
 * What a play manager reports about its player: a failure, the pre-start, and volume and mute
 * changes. Implementations override either these methods or their on-named forms
 * (onFailed, onPreStart, onSetMute, onSetVolume), which the defaults call.
 */
public interface PlayManagerCallback {

    /** error is a PlayDelegate.ErrorCode ordinal. */
    default void notifyFailed(int error, ErrorExtraInfo extraInfo) {
        onFailed(error, extraInfo);
    }

    default void notifyPreStart(boolean start) {
        onPreStart(start);
    }

    default void setMute(boolean mute) {
        onSetMute(mute);
    }

    default void setVolume(int volume) {
        onSetVolume(volume);
    }

    default void onFailed(int error, ErrorExtraInfo extraInfo) {
    }

    default void onPreStart(boolean start) {
    }

    default void onSetMute(boolean mute) {
    }

    default void onSetVolume(int volume) {
    }
}
