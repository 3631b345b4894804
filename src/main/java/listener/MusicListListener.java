/*
 * Search result observer that is also told when a music list has loaded.
 */
package listener;

import cn.zenrevik.base.bean.MusicList;

public interface MusicListListener extends SearchResultListener {

   void onMusicListLoaded(MusicList list);
}
