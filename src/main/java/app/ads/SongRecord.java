/*
 * Plain record of a song's title, artist, album and duration.
 */
package app.ads;

public class SongRecord {
   public String album;
   public String artist;
   public long duration;
   public String title;
}
