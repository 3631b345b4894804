package app.cgi;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogSender.CgiLogBuilder;

/**
 * Holds a token and a long duration, and logs under the TRY_TOKEN tag with no mode.
 */
public class TryTokenRequest extends BaseListRequest {
   private String token;
   private long duration;

   public long getDuration() {
      return this.duration;
   }

   public String getToken() {
      return this.token;
   }

   public void setDuration(long duration) {
      this.duration = duration;
   }

   /**
    * Returns this, so a call such as new TryTokenRequest().setToken(t) yields the request itself
    * for further calls.
    */
   public TryTokenRequest setToken(String token) {
      this.token = token;
      return this;
   }

   @Override
   public CgiLogBuilder getCgiProperties() {
      return new CgiLogBuilder("TRY_TOKEN");
   }
}
