/*
 * Decides for a user info and an integer request type whether to accept it.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import cn.zenrevik.base.bean.UserInfo;

public interface UserInfoFilter {
   boolean accept(UserInfo userInfo, int requestType);
}
