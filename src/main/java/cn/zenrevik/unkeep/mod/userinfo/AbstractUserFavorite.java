/*
 * Holds a favorite entry's owning user and fixed type code, plus display text that can be replaced
 * after construction.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import cn.zenrevik.base.bean.UserInfo;

public abstract class AbstractUserFavorite {

   protected final UserInfo userInfo;
   protected final int type;
   protected String title;
   protected String artist;
   protected String album;
   protected String coverUrl;

   public AbstractUserFavorite(UserInfo userInfo, int type) {
      this.userInfo = userInfo;
      this.type = type;
   }

   /**
    * Replaces all three text fields together; coverUrl is left as it was.
    */
   public void setInfo(String title, String artist, String album) {
      this.title = title;
      this.artist = artist;
      this.album = album;
   }
}
