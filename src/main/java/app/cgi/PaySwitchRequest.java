package app.cgi;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;

/**
 * Adds no fields; it logs under the PAY_SWITCH tag with no mode.
 */
public class PaySwitchRequest extends BaseListRequest {
   @Override
   public CgiLogBuilder getCgiProperties() {
      return new CgiLogBuilder("PAY_SWITCH");
   }
}
