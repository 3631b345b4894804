package app.cgi;

/**
 * 精确搜歌：a song looked up by its name, artist and album together.
 */
public class SearchMusicAccurateRequest extends BaseListRequest {
   private String songName;
   private String artist;
   private String album;

   public String getSongName() {
      return this.songName;
   }

   public String getArtist() {
      return this.artist;
   }

   public String getAlbum() {
      return this.album;
   }

   public void setSongName(String songName) {
      this.songName = songName;
   }

   public void setArtist(String artist) {
      this.artist = artist;
   }

   public void setAlbum(String album) {
      this.album = album;
   }
}
