/*
 * Wraps an AlbumInfo and exposes only its id. When no album is held, the id is -1.
 */
package app.cgi;

import cn.zenrevik.base.bean.quku.AlbumInfo;

public class AlbumIdRequest extends BaseListRequest {
   private AlbumInfo album;

   public long getAlbumId() {
      AlbumInfo item = this.album;
      return item != null ? item.getId() : -1L;
   }

   public void setAlbum(AlbumInfo album) {
      this.album = album;
   }
}
