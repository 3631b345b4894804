/*
 * Holds one billboardId, which is 0 until set. It logs under the MUSIC_LIST tag in BILLBOARD mode.
 */
package app.cgi;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;

public class BillboardRequest extends BaseListRequest {
   private long billboardId;

   public long getBillboardId() {
      return this.billboardId;
   }

   public void setBillboardId(long billboardId) {
      this.billboardId = billboardId;
   }

   @Override
   public CgiLogBuilder getCgiProperties() {
      return (new CgiLogBuilder("MUSIC_LIST")).setMusicListMode("BILLBOARD");
   }
}
