package app.cgi;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;

/**
 * Adds no fields; its log builder uses the ALBUM tag in FIVE_ONE album mode.
 */
public class FiveOneAlbumRequest extends BaseListRequest {
   @Override
   public CgiLogBuilder getCgiProperties() {
      return (new CgiLogBuilder("ALBUM")).setAlbumMode("FIVE_ONE");
   }
}
