package app.cgi;

/**
 * Holds one long value, which defaults to 0 until set.
 */
public class IdValueRequest extends BaseListRequest {
   private long value;

   public long getValue() {
      return this.value;
   }

   public void setValue(long value) {
      this.value = value;
   }
}
