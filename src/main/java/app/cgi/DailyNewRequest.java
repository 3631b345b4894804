package app.cgi;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;

/**
 * Adds no fields; it logs under the MUSIC_LIST tag in DAILY_NEW mode.
 */
public class DailyNewRequest extends BaseListRequest {
   @Override
   public CgiLogBuilder getCgiProperties() {
      return (new CgiLogBuilder("MUSIC_LIST")).setMusicListMode("DAILY_NEW");
   }
}
