/*
 * Holds search parameters: start and end ids, a keyword, a boxed count, a source and an int type.
 * It has many accept methods with empty bodies, so their arguments are not kept. Only the set
 * methods change state.
 */
package app.cgi;

public class SearchParamsRequest extends BaseListRequest {
   private long startId;
   private String keyword;
   /**
    * count is a boxed Integer, so getCount() returns null until setCount is called.
    */
   private Integer count;
   private String source;
   private long endId;
   private int type;

   public long getStartId() {
      return this.startId;
   }

   public String getKeyword() {
      return this.keyword;
   }

   public int getType() {
      return this.type;
   }

   public String getSource() {
      return this.source;
   }

   public long getEndId() {
      return this.endId;
   }

   public Integer getCount() {
      return this.count;
   }

   public void setStartId(long startId) {
      this.startId = startId;
   }

   public void setKeyword(String keyword) {
      this.keyword = keyword;
   }

   /**
    * Like every accept method here, this one discards its argument.
    */
   public void acceptRange(long range) {
   }

   public void acceptTag(String tag) {
   }

   public void setType(int type) {
      this.type = type;
   }

   public void setSource(String source) {
      this.source = source;
   }

   /**
    * Only setCount changes count; acceptCount has an empty body and leaves count as it was.
    */
   public void acceptCount(Integer count) {
   }

   public void acceptRank(Integer rank) {
   }

   public void acceptNote(String note) {
   }

   public void acceptTime(long time) {
   }

   public void acceptPriority(Integer priority) {
   }

   public void acceptLimit(long limit) {
   }

   public void setEndId(long endId) {
      this.endId = endId;
   }

   public void setCount(Integer count) {
      this.count = count;
   }

   public void acceptOffset(Integer offset) {
   }

   public void acceptSubtype(String subtype) {
   }

   public void acceptLanguage(String language) {
   }

   public void acceptWeight(Integer weight) {
   }
}
