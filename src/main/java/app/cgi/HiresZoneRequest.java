package app.cgi;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;

/**
 * Holds a zone name for a hi-res zone request. It logs under the HIRES_ZONE tag with no mode set.
 */
public class HiresZoneRequest extends BaseListRequest {
   private String name;

   public String getName() {
      return this.name;
   }

   public void setName(String name) {
      this.name = name;
   }

   @Override
   public CgiLogBuilder getCgiProperties() {
      return new CgiLogBuilder("HIRES_ZONE");
   }
}
