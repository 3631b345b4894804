/*
 * Holds an artist name and alias for a list request. Its log builder carries only the ARTIST_LIST
 * tag.
 */
package app.cgi;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;

public class ArtistListRequest extends BaseListRequest {
   private String name;
   private String alias;

   public String getName() {
      return this.name;
   }

   public String getAlias() {
      return this.alias;
   }

   public void setName(String name) {
      this.name = name;
   }

   public void setAlias(String alias) {
      this.alias = alias;
   }

   /**
    * Only the tag is set here; no list or search mode is added.
    */
   @Override
   public CgiLogBuilder getCgiProperties() {
      return new CgiLogBuilder("ARTIST_LIST");
   }
}
