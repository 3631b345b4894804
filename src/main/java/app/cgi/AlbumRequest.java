/*
 * Holds a whole AlbumInfo and derives the album id from it. Its log builder uses the MUSIC_LIST
 * tag in ALBUM mode.
 */
package app.cgi;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;

public class AlbumRequest extends BaseListRequest {
   private AlbumInfo album;

   public AlbumInfo getAlbum() {
      return this.album;
   }

   public long getAlbumId() {
      BaseQukuItem item = this.album;
      // A missing album yields 0 here, whereas AlbumIdRequest yields -1 for the same case.
      return item == null ? 0L : item.getId();
   }

   public void setAlbum(AlbumInfo album) {
      this.album = album;
   }

   @Override
   public CgiLogBuilder getCgiProperties() {
      return (new CgiLogBuilder("MUSIC_LIST")).setMusicListMode("ALBUM");
   }
}
