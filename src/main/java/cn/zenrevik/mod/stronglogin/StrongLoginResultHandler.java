/*
 * Decides on each nextResult call whether to show a login dialog, based on two Track configs held
 * in public fields: a range config and a normal config. The first call only advances a counter and
 * returns a no-dialog result. Every later call evaluates the configs' enabled flags. Each result,
 * shown or not, is also stored as StrongLoginManager's musicResult.
 */
package cn.zenrevik.mod.stronglogin;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.zenrevik.base.log.LegacyLogger;

import app.model.LoginInfo;
import app.model.Track;

public class StrongLoginResultHandler {
   String tag = "PlayStrongLoginResultHandler";
   /**
    * Starts at 1 and never goes past 2. The first call moves it to 2, and from then on every call
    * takes the evaluating branch.
    */
   private int touchCount = 1;
   public Track rangeConfig = new Track();
   public Track normalConfig = new Track();

   /**
    * Joins the ids into configIds with commas; for example, ids 7 and 9 give "7,9". An empty ids
    * array gives "".
    */
   private LoginInfo buildResult(boolean showDialog, String desc, String descUrl, long... ids) {
      LoginInfo info = new LoginInfo();
      info.setShowDialog(showDialog);
      info.setDesc(desc);
      info.setDescUrl(descUrl);
      if (ids != null) {
         StringBuilder builder = new StringBuilder();
         for (long id : ids) {
            builder.append(id);
            builder.append(",");
         }

         // drop the trailing separator
         int length = builder.length();
         if (length > 1) {
            builder.deleteCharAt(length - 1);
         }

         info.setConfigIds(builder.toString());
      }

      return info;
   }

   /**
    * Used when both configs are enabled. The range config's title and artist win when its title is
    * non-empty; otherwise the normal config's are used.
    */
   private String[] pickDialogTexts() {
      String[] texts = new String[2];
      if (!TextUtils.isEmpty(this.rangeConfig.getTitle())) {
         texts[0] = this.rangeConfig.getTitle();
         texts[1] = this.rangeConfig.getArtist();
      } else {
         texts[0] = this.normalConfig.getTitle();
         texts[1] = this.normalConfig.getArtist();
      }

      return texts;
   }

   private String[] extractTexts(Track track) {
      return new String[]{track.getTitle(), track.getArtist()};
   }

   /**
    * Publishes every outcome on the StrongLoginManager singleton, so it always holds the latest
    * call's result.
    */
   private void storeResult(LoginInfo info) {
      StrongLoginManager.getInstance().musicResult = info;
   }

   @NonNull
   public LoginInfo nextResult() {
      LegacyLogger.info(this.tag, "PlayStrongLoginResultHandler-touch:" + this.touchCount);
      int count = this.touchCount;
      if (count != 2) {
         this.touchCount = count + 1;
      } else {
         if (!this.rangeConfig.isEnabled() && !this.normalConfig.isEnabled()) {
            LoginInfo info = new LoginInfo();
            info.setShowDialog(false);
            this.storeResult(info);
            return info;
         }

         LegacyLogger.info(this.tag, "PlayStrongLoginResultHandler-需要弹");
         // When both configs are enabled, one dialog carries both ids, range first: times 7 and 9
         // give "7,9".
         if (this.rangeConfig.isEnabled() && this.normalConfig.isEnabled()) {
            LegacyLogger.info(this.tag, "PlayStrongLoginResultHandler-需要弹-A和B都要弹");
            String[] texts = this.pickDialogTexts();
            LoginInfo info = this.buildResult(true, texts[0], texts[1], this.rangeConfig.getTime(), this.normalConfig.getTime());
            this.storeResult(info);
            return info;
         }

         if (this.rangeConfig.isEnabled()) {
            LegacyLogger.info(this.tag, "PlayStrongLoginResultHandler-需要弹-【区间】配置要弹");
            String[] texts = this.extractTexts(this.rangeConfig);
            LoginInfo info = this.buildResult(true, texts[0], texts[1], this.rangeConfig.getTime());
            this.storeResult(info);
            return info;
         }

         if (this.normalConfig.isEnabled()) {
            LegacyLogger.info(this.tag, "PlayStrongLoginResultHandler-需要弹-【非区间】配置要弹");
            String[] texts = this.extractTexts(this.normalConfig);
            LoginInfo info = this.buildResult(true, texts[0], texts[1], this.normalConfig.getTime());
            this.storeResult(info);
            return info;
         }
      }

      LoginInfo info = new LoginInfo();
      info.setShowDialog(false);
      this.storeResult(info);
      return info;
   }
}
