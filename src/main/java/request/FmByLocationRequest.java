package request;

/**
 * Asks for the news/FM programmes of one location; cached per location id.
 */
public class FmByLocationRequest extends FmRequest {
   private long locationId;

   public long getLocationId() {
      return this.locationId;
   }

   public void setLocationId(long locationId) {
      this.locationId = locationId;
   }
}
