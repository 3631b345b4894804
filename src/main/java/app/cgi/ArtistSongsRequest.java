/*
 * Holds an artist name, id and int type for listing an artist's songs. It logs under the
 * MUSIC_LIST tag in ARTIST mode.
 */
package app.cgi;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;

public class ArtistSongsRequest extends BaseListRequest {
   private String name;
   /**
    * artistId and type are primitives and default to 0 until their setters run.
    */
   private long artistId;
   /**
    * type is stored as given, with no range check in this class.
    */
   private int type;

   public String getName() {
      return this.name;
   }

   public long getArtistId() {
      return this.artistId;
   }

   public int getType() {
      return this.type;
   }

   public void setName(String name) {
      this.name = name;
   }

   public void setArtistId(long artistId) {
      this.artistId = artistId;
   }

   public void setType(int type) {
      this.type = type;
   }

   @Override
   public CgiLogBuilder getCgiProperties() {
      return (new CgiLogBuilder("MUSIC_LIST")).setMusicListMode("ARTIST");
   }
}
