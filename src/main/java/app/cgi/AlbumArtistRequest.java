/*
 * Carries an album name and artist with getters only, and tags its log builder ALBUM in the ARTIST
 * album mode.
 */
package app.cgi;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;

public class AlbumArtistRequest extends BaseListRequest {
   private String name;
   private String artist;

   public String getName() {
      return this.name;
   }

   public String getArtist() {
      return this.artist;
   }

   @Override
   public CgiLogBuilder getCgiProperties() {
      return (new CgiLogBuilder("ALBUM")).setAlbumMode("ARTIST");
   }
}
