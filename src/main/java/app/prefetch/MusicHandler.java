/*
 * Single-method callback that receives one Music object to act on.
 */
package app.prefetch;

import cn.zenrevik.base.bean.Music;

public interface MusicHandler {
    void handle(Music music);
}
