package app.cgi;

/**
 * Holds a single long itemId, which is 0 until assigned.
 */
public class ItemIdRequest extends BaseListRequest {
   private long itemId;

   public long getItemId() {
      return this.itemId;
   }

   public void setItemId(long itemId) {
      this.itemId = itemId;
   }
}
