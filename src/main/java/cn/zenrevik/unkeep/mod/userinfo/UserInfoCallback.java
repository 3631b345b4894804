/*
 * Receives a result's success flag, code, message and LoginResultHandler together.
 */
package cn.zenrevik.unkeep.mod.userinfo;

public interface UserInfoCallback {
   void onResult(boolean success, String code, String message, LoginResultHandler handler);
}
