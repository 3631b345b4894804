package request;

import android.text.TextUtils;

/**
 * Asks for the description of one FM channel. FmInfoParser validates the request when it is
 * built, so a request without a channel id fails before it is sent.
 */
public class FmInfoRequest extends FmRequest {
   private String channelId;

   public String getChannelId() {
      return this.channelId;
   }

   public void setChannelId(String channelId) {
      this.channelId = channelId;
   }

   public void validate() {
      if (TextUtils.isEmpty(this.channelId)) {
         throw new IllegalStateException("FmInfoRequest needs a channel id");
      }
   }
}
