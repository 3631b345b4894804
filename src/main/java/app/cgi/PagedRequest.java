/*
 * Redirects the inherited pn and rn accessors to its own pageIndex and pageSize fields. It has no
 * log builder.
 */
package app.cgi;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;

public class PagedRequest extends BaseListRequest {
   private int pageIndex;
   private int pageSize;

   /**
    * Returns null explicitly, the same result as the base method.
    */
   @Override
   public CgiLogBuilder getCgiProperties() {
      return null;
   }

   @Override
   public int getPn() {
      return this.pageIndex;
   }

   @Override
   public int getRn() {
      return this.pageSize;
   }

   /**
    * setPn(3) writes pageIndex, so getPn() then returns 3, while the inherited pn field keeps its
    * default of 0; the same holds for setRn and pageSize.
    */
   @Override
   public void setPn(int pageIndex) {
      this.pageIndex = pageIndex;
   }

   @Override
   public void setRn(int pageSize) {
      this.pageSize = pageSize;
   }
}
