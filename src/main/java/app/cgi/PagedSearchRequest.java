/*
 * Holds search paging parameters: start and end ids, a keyword, an int count, a source and an int
 * type. acceptRange and acceptLimit have empty bodies, so their values are not kept.
 */
package app.cgi;

public class PagedSearchRequest extends BaseListRequest {
   /**
    * startId and endId are set independently of each other and both default to 0.
    */
   private long startId;
   private String keyword;
   /**
    * count is a primitive int here, unlike the Integer count in SearchParamsRequest.
    */
   private int count;
   private String source;
   private long endId;
   private int type;

   public long getStartId() {
      return this.startId;
   }

   public String getKeyword() {
      return this.keyword;
   }

   public int getCount() {
      return this.count;
   }

   public String getSource() {
      return this.source;
   }

   public int getType() {
      return this.type;
   }

   public long getEndId() {
      return this.endId;
   }

   public void setStartId(long startId) {
      this.startId = startId;
   }

   public void setKeyword(String keyword) {
      this.keyword = keyword;
   }

   public void setCount(int count) {
      this.count = count;
   }

   public void setSource(String source) {
      this.source = source;
   }

   /**
    * The body is empty; the range passed in is not stored anywhere.
    */
   public void acceptRange(long range) {
   }

   public void setType(int type) {
      this.type = type;
   }

   public void acceptLimit(long limit) {
   }

   public void setEndId(long endId) {
      this.endId = endId;
   }
}
