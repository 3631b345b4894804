package app.cgi;

/**
 * Final request holding a single int count, which defaults to 0.
 */
public final class CountRequest extends BaseListRequest {
   private int count;

   public final int getCount() {
      return this.count;
   }

   public final void setCount(int count) {
      this.count = count;
   }
}
