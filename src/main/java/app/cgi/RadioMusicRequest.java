package app.cgi;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;

/**
 * Holds a radioId with a getter only, so it reads 0 here. It logs under the MUSIC_LIST tag in
 * RADIO_MUSIC mode.
 */
public class RadioMusicRequest extends BaseListRequest {
   private long radioId;

   public long getRadioId() {
      return this.radioId;
   }

   @Override
   public CgiLogBuilder getCgiProperties() {
      return (new CgiLogBuilder("MUSIC_LIST")).setMusicListMode("RADIO_MUSIC");
   }
}
