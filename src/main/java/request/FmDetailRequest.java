package request;

import android.text.TextUtils;

/**
 * Asks for the day's programme of one FM channel. FmDetailParser validates the request when it is
 * built, so a request without a channel id fails before it is sent.
 */
public class FmDetailRequest extends FmRequest {
   private String channelId;

   public String getChannelId() {
      return this.channelId;
   }

   public void setChannelId(String channelId) {
      this.channelId = channelId;
   }

   public void validate() {
      if (TextUtils.isEmpty(this.channelId)) {
         throw new IllegalStateException("FmDetailRequest needs a channel id");
      }
   }
}
