/*
 * A billboard list request that only sets the BILLBOARD_LIST log tag.
 */
package app.cgi;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;

public class BillboardListRequest extends BaseListRequest {
   @Override
   public CgiLogBuilder getCgiProperties() {
      return new CgiLogBuilder("BILLBOARD_LIST");
   }
}
