/*
 * Plain record of a count, an index and a long timestamp.
 */
package app.ads;

public class PlaybackRecord {
   public int count;
   public int index;
   public long timestamp;
}
