/*
 * Base for the search requests. It holds searchType, source and keyword, plus the search log
 * context fields. AlbumSearchRequest and ArtistSearchRequest extend it and add their own
 * searchText and log builder, while this class keeps the base's null builder.
 */
package app.cgi;

public class SearchRequestBase extends BaseListRequest {
   /**
    * All of these String fields are null until their setters run, and no setter here validates its
    * input.
    */
   private String searchType;
   private String source;
   private String keyword;

   public String getSearchType() {
      return this.searchType;
   }

   public String getSource() {
      return this.source;
   }

   public String getKeyword() {
      return this.keyword;
   }

   public void setSearchType(String searchType) {
      this.searchType = searchType;
   }

   public void setSource(String source) {
      this.source = source;
   }

   /**
    * keyword here and searchText in the subclasses are separate fields; setting one does not
    * change the other.
    */
   public void setKeyword(String keyword) {
      this.keyword = keyword;
   }

   // The search log context of the request: the mode tag and search number from SearchConvertLog,
   // and the mode name.
   private String searchModeTag;
   private String searchNum;
   private String searchMode;

   public String getSearchModeTag() {
      return this.searchModeTag;
   }

   public void setSearchModeTag(String searchModeTag) {
      this.searchModeTag = searchModeTag;
   }

   public String getSearchNum() {
      return this.searchNum;
   }

   public void setSearchNum(String searchNum) {
      this.searchNum = searchNum;
   }

   public String getSearchMode() {
      return this.searchMode;
   }

   /**
    * searchMode is a plain field; it is not derived from the SearchMode enum that the subclasses'
    * log builders use.
    */
   public void setSearchMode(String searchMode) {
      this.searchMode = searchMode;
   }
}
