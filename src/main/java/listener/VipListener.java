/*
 * Observer for VIP membership: loaded info lists, expiry, and errors with a numeric code and
 * message.
 */
package listener;

import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.core.messagemgr.MessageObserver;

import java.util.List;

public interface VipListener extends MessageObserver {

   void onVipInfoLoaded(List<VipUserInfo> infos);

   void onVipExpired();

   void onVipError(int code, String message);
}
