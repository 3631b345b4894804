/*
 * Holds the name, id and artist of one album. Its log builder uses the MUSIC_LIST tag in ALBUM
 * mode, the same pair AlbumRequest returns.
 */
package app.cgi;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;

public class AlbumDetailRequest extends BaseListRequest {
   private String name;
   /**
    * albumId is a primitive, so it reads 0 until setAlbumId is called.
    */
   private long albumId;
   private String artist;

   public String getName() {
      return this.name;
   }

   public long getAlbumId() {
      return this.albumId;
   }

   public String getArtist() {
      return this.artist;
   }

   public void setName(String name) {
      this.name = name;
   }

   public void setAlbumId(long albumId) {
      this.albumId = albumId;
   }

   public void setArtist(String artist) {
      this.artist = artist;
   }

   @Override
   public CgiLogBuilder getCgiProperties() {
      return (new CgiLogBuilder("MUSIC_LIST")).setMusicListMode("ALBUM");
   }
}
