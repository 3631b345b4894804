package app.cgi;

/**
 * Search fields shared by its subclasses. These fields are not logged, and this class keeps the
 * null CGI properties of BaseListRequest.
 */
public class SearchRequestBase extends BaseListRequest {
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

   public void setKeyword(String keyword) {
      this.keyword = keyword;
   }
}
