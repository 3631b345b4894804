package app.cgi;

/**
 * Maps getPn/getRn and setPn/setRn onto its own pageIndex and pageSize fields. It keeps the base's
 * null log builder.
 */
public class PagingRequest extends BaseListRequest {
   private int pageIndex;
   private int pageSize;

   @Override
   public int getPn() {
      return this.pageIndex;
   }

   @Override
   public int getRn() {
      return this.pageSize;
   }

   /**
    * Writes pageIndex rather than the inherited pn field, which stays at 0.
    */
   @Override
   public void setPn(int pageIndex) {
      this.pageIndex = pageIndex;
   }

   @Override
   public void setRn(int pageSize) {
      this.pageSize = pageSize;
   }
}
