package app.cgi;

/**
 * Holds a long array of song ids; the setter keeps the caller's array reference.
 */
public class SongIdsRequest extends BaseListRequest {
   private long[] songIds;

   public long[] getSongIds() {
      return this.songIds;
   }

   public void setSongIds(long[] songIds) {
      this.songIds = songIds;
   }
}
