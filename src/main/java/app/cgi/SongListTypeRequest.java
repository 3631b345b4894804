/*
 * Holds a song list type string and picks the log mode from it. The type is matched against the
 * values of the FetchSongListType constants Hot and New.
 */
package app.cgi;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;
import cn.zenrevik.open.base.FetchSongListType;

public class SongListTypeRequest extends BaseListRequest {
   private String type;

   public String getType() {
      return this.type;
   }

   public void setType(String type) {
      this.type = type;
   }

   @Override
   public CgiLogBuilder getCgiProperties() {
      CgiLogBuilder builder;
      // equals is called on the constant's value, so a null type simply fails both tests. A type
      // matching Hot gives SONG_LIST/HOT, one matching New gives SONG_LIST/NEW, and anything else,
      // including null, returns no builder.
      if (FetchSongListType.Hot.getValue().equals(this.type)) {
         builder = (new CgiLogBuilder("SONG_LIST")).setSongListMode("HOT");
      } else if (FetchSongListType.New.getValue().equals(this.type)) {
         builder = (new CgiLogBuilder("SONG_LIST")).setSongListMode("NEW");
      } else {
         builder = null;
      }

      return builder;
   }
}
