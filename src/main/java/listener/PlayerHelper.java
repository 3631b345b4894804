/*
 * Final utility class offering one static notify method for a player listener and track.
 */
package listener;

import cn.zenrevik.base.bean.Music;

public final class PlayerHelper {
   public static void notifyMusicPlay(PlayerListener listener, Music music) {
   }
}
