package app.cgi;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;

/**
 * Adds no fields; its log builder carries only the PAY_SWITCH_QUALITY tag.
 */
public class PaySwitchQualityRequest extends BaseListRequest {
   @Override
   public CgiLogBuilder getCgiProperties() {
      return new CgiLogBuilder("PAY_SWITCH_QUALITY");
   }
}
