package app.cgi;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;

/**
 * Adds no fields; it logs under the RADIO tag with no mode.
 */
public class RadioRequest extends BaseListRequest {
   @Override
   public CgiLogBuilder getCgiProperties() {
      return new CgiLogBuilder("RADIO");
   }
}
