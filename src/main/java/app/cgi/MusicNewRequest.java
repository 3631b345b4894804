package app.cgi;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;

/**
 * Adds no fields; it logs under the MUSIC_LIST tag in NEW mode.
 */
public class MusicNewRequest extends BaseListRequest {
   @Override
   public CgiLogBuilder getCgiProperties() {
      return (new CgiLogBuilder("MUSIC_LIST")).setMusicListMode("NEW");
   }
}
