package app.cgi;

/**
 * Holds a single int position, which defaults to 0 until set.
 */
public class PositionRequest extends BaseListRequest {
   private int position;

   public int getPosition() {
      return this.position;
   }

   public void setPosition(int position) {
      this.position = position;
   }
}
