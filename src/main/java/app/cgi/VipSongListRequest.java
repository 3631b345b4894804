package app.cgi;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;

/**
 * Holds a name and logs under the SONG_LIST tag in VIP song list mode.
 */
public class VipSongListRequest extends BaseListRequest {
   private String name;

   public String getName() {
      return this.name;
   }

   public void setName(String name) {
      this.name = name;
   }

   @Override
   public CgiLogBuilder getCgiProperties() {
      return (new CgiLogBuilder("SONG_LIST")).setSongListMode("VIP");
   }
}
