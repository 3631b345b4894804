package app.cgi;

/**
 * Holds one long songId, which is 0 until set.
 */
public class SongIdRequest extends BaseListRequest {
   private long songId;

   public long getSongId() {
      return this.songId;
   }

   public void setSongId(long songId) {
      this.songId = songId;
   }
}
