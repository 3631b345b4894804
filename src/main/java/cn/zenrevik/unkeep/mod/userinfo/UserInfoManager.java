/*
 * Contract for the user-account service: login and logout by type string, registration, nickname,
 * password and field edits, saving and fetching user info, and queries for login, VIP, SVIP,
 * pending-login and updating state. Several operations report back through UserInfoHelper or
 * UserInfoObserver callbacks passed in, not through return values.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

import app.cgi.VipFeatureRequest;

public interface UserInfoManager {
   void requestLogin(String types, UserInfoObserver.LoginCallback callback);

   void modifyUserInfo(String field, String value, String extra, UserInfoHelper.Callback callback, String extra2);

   void setUserId(String id);

   void logoutUser(String types);

   void setNickname(String nickname, String pwd);

   UserInfo getUserInfo();

   void setPassword(String pwd);

   void refresh();

   boolean isVip();

   boolean isSvip();

   boolean isUpdating();

   void clearCache();

   void registerUser(String token, String mobile, String nickname, String extra, UserInfoHelper.ListenerBase listener, String extra2);

   void saveUserInfo(String userId, String feeType, String txt);

   boolean isLoginPending();

   void fetchUserInfo(VipFeatureRequest request, UserInfoHelper.LoginCallback callback);

   boolean isLoggedIn();
}
