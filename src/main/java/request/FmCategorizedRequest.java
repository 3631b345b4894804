package request;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;

/**
 * Asks for the play URL of an MV: its id, the wanted rate (quality name) and its source type,
 * which also picks the parser ("8" is a video addressed by vid). size carries the request stamp
 * the player compares with the answer to drop answers for an older video. Cached per MV and rate.
 */
public class FmCategorizedRequest extends FmRequest {
   private long mvId;
   private String rate;
   private String source;
   private long size;

   public long getMvId() {
      return this.mvId;
   }

   public void setMvId(long mvId) {
      this.mvId = mvId;
   }

   public String getRate() {
      return this.rate;
   }

   public void setRate(String rate) {
      this.rate = rate;
   }

   public String getSource() {
      return this.source;
   }

   public void setSource(String source) {
      this.source = source;
   }

   public void setSize(long size) {
      this.size = size;
   }

   /**
    * Logged as an MV anti-stealing request for this MV.
    */
   public CgiLogBuilder getCgiProperties() {
      return new CgiLogBuilder("ANTI_STEALING_MV").setMusicRid(this.mvId);
   }
}
