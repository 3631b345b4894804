/*
 * Holds an array of billboard ids under the BILLBOARD_LIST log tag.
 */
package app.cgi;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;

public class BillboardIdsRequest extends BaseListRequest {
   /**
    * The setter stores the caller's array reference and the getter returns that same reference.
    */
   private long[] ids;

   public long[] getIds() {
      return this.ids;
   }

   public void setIds(long[] ids) {
      this.ids = ids;
   }

   @Override
   public CgiLogBuilder getCgiProperties() {
      return new CgiLogBuilder("BILLBOARD_LIST");
   }
}
