package app.cgi;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;

/**
 * Adds no fields; its log tag voice_tip is lowercase, unlike the other tags here.
 */
public class VoiceTipRequest extends BaseListRequest {
   @Override
   public CgiLogBuilder getCgiProperties() {
      return new CgiLogBuilder("voice_tip");
   }
}
