/*
 * Each createPlayer call returns a new IjkKwPlayer built from the given listener and stream type.
 */
package cn.zenrevik.service.kwplayer.core.ijk;

import cn.zenrevik.service.kwplayer.KwPlayer;
import cn.zenrevik.service.kwplayer.PlayStateListener;

public class PlayerFactory {

    public static KwPlayer createPlayer(PlayStateListener playStateListener, int streamType) {
        return new IjkKwPlayer(playStateListener, streamType);
    }


}
