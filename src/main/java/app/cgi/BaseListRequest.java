/*
 * Common base of every request class here, holding filterType, pn and rn with plain accessors.
 * Subclasses override getCgiProperties to supply a log builder.
 */
package app.cgi;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;

public class BaseListRequest {
   /**
    * All three int fields default to 0 until set.
    */
   private int filterType;
   private int pn;
   private int rn;

   /**
    * Returns null, so any subclass that does not override it has no log builder; callers must
    * allow for null.
    */
   public CgiLogBuilder getCgiProperties() {
      return null;
   }

   public int getFilterType() {
      return this.filterType;
   }

   public int getPn() {
      return this.pn;
   }

   public int getRn() {
      return this.rn;
   }

   public void setFilterType(int filterType) {
      this.filterType = filterType;
   }

   public void setPn(int pn) {
      this.pn = pn;
   }

   public void setRn(int rn) {
      this.rn = rn;
   }
}
