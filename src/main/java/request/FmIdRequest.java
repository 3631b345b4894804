package request;

/**
 * A video search: keyword, page number (pn), page size (rn) and whether to list only playable
 * videos (all false) or every match (all true). All four split the cache.
 */
public class FmIdRequest extends FmRequest {
   private String keyword;
   private int pn;
   private int rn;
   private boolean all;

   public String getKeyword() {
      return this.keyword;
   }

   public void setKeyword(String keyword) {
      this.keyword = keyword;
   }

   public int getPn() {
      return this.pn;
   }

   public void setPn(int pn) {
      this.pn = pn;
   }

   public int getRn() {
      return this.rn;
   }

   public void setRn(int rn) {
      this.rn = rn;
   }

   public boolean getAll() {
      return this.all;
   }

   public void setAll(boolean all) {
      this.all = all;
   }
}
