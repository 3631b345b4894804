package app.cgi;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;

/**
 * Adds no fields; its log builder uses the MUSIC_LIST tag in DAILY_RECOMMEND mode.
 */
public class DailyRecommendRequest extends BaseListRequest {
   @Override
   public CgiLogBuilder getCgiProperties() {
      return (new CgiLogBuilder("MUSIC_LIST")).setMusicListMode("DAILY_RECOMMEND");
   }
}
