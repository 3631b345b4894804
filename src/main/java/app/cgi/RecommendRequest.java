package app.cgi;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;

/**
 * Holds an int count through a getter only, so it reads 0 here. It logs under the RECOMMEND tag.
 */
public class RecommendRequest extends BaseListRequest {
   private int count;

   public int getCount() {
      return this.count;
   }

   @Override
   public CgiLogBuilder getCgiProperties() {
      return new CgiLogBuilder("RECOMMEND");
   }
}
