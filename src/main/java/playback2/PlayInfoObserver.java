/*
 * Player observer that receives play information as a type and a string.
 */
package playback2;

import cn.zenrevik.base.messagemgr.PlayerObserver;

public interface PlayInfoObserver extends PlayerObserver {
    public void onPlayInfo(String type, String playInfo);
}
