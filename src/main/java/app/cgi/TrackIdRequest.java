package app.cgi;

/**
 * Holds one long trackId, which defaults to 0 until set.
 */
public class TrackIdRequest extends BaseListRequest {
   private long trackId;

   public long getTrackId() {
      return this.trackId;
   }

   public void setTrackId(long trackId) {
      this.trackId = trackId;
   }
}
