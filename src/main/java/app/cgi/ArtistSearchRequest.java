/*
 * Artist search request that adds its own searchText to the inherited keyword fields.
 */
package app.cgi;

import cn.zenrevik.base.log.SearchMode;
import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;

public class ArtistSearchRequest extends SearchRequestBase {
   private String searchText;

   public String getSearchText() {
      return this.searchText;
   }

   @Override
   public CgiLogBuilder getCgiProperties() {
      // The SEARCH tag with SearchMode.ARTIST's constant name as the mode.
      return (new CgiLogBuilder("SEARCH")).setSearchMode(SearchMode.ARTIST.name());
   }

   public void setSearchText(String searchText) {
      this.searchText = searchText;
   }
}
