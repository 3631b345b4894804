/*
 * Observer for a playlist load (success flag, start, count and the tracks) and for the list being
 * cleared.
 */
package listener;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.messagemgr.MessageObserver;

import java.util.ArrayList;

public interface PlaylistListener extends MessageObserver {

   void onPlaylistLoaded(boolean success, int start, int count, ArrayList<Music> musics);

   void onPlaylistClear();
}
