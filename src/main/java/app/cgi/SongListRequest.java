package app.cgi;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;

/**
 * Holds one songListId, which defaults to 0. It logs under the MUSIC_LIST tag in SONGLIST mode.
 */
public class SongListRequest extends BaseListRequest {
   private long songListId;

   public long getSongListId() {
      return this.songListId;
   }

   public void setSongListId(long songListId) {
      this.songListId = songListId;
   }

   @Override
   public CgiLogBuilder getCgiProperties() {
      return (new CgiLogBuilder("MUSIC_LIST")).setMusicListMode("SONGLIST");
   }
}
