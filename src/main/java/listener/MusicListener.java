/*
 * Observer told when a track is added and when the artist or album text changes.
 */
package listener;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.messagemgr.MessageObserver;

public interface MusicListener extends MessageObserver {

   void onMusicAdded(Music music);

   void onArtistChanged(String artist);

   void onAlbumChanged(String album);
}
