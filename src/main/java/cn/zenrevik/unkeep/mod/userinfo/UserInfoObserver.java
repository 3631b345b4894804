/*
 * Listener and query surface for user-account state, releasable through Releasable: callbacks for
 * loaded, updated or changed users, account switches, status changes, errors, logout and received
 * JSON, plus getters for the current user, VIP and SVIP info, login type and status.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;

import lifecycle.Releasable;

import org.json.JSONObject;

public interface UserInfoObserver extends Releasable {
   void onUserUpdated(UserInfo userInfo);

   void onRefreshStarted();

   void logout(int type, String reason, @Nullable LoginCallback callback);

   void onUserLoaded(UserInfo userInfo);

   void onAccountChanged(String userId, String token);

   void onUserChanged(UserInfo userInfo);

   VipUserInfo getSvipInfo();

   void onStatusChanged(int status, String message);

   void onError(String message);

   UserInfo getUserInfo();

   int getLoginType();

   VipUserInfo getVipInfo();

   int getUserStatus();

   void onLogout();

   void onJsonReceived(JSONObject json);

   /**
    * Told when a login or logout finishes, with success and cancelled flags, and asked for its
    * result code.
    */
   interface LoginCallback {
      void onFinished(boolean success, boolean cancelled);

      int getResultCode();
   }
}
