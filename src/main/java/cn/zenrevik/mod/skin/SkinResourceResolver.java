/*
 * Looks up colors, dimensions and drawables in an optional skin APK loaded at runtime, and falls
 * back to the host app's resources. installSkin builds a second Resources object over the APK and
 * records its package name. Each getter then maps the app resource id to its entry name and looks
 * up the same name and type in the skin package. useDefaultSkin clears the skin Resources, so
 * later lookups use only app resources. Every method except getSkinResources first tests a bit in
 * SwordSwitches.switches1; when that bit is set and SwordProxy reports the call as supported, the
 * proxy's result is returned in place of the method's own body.
 */
package cn.zenrevik.mod.skin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.kwmusiccar.KwApp;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class SkinResourceResolver {
   private static final String TAG = "d";
   /**
    * Set by installSkin. The getters fill it from the application context when it is still null,
    * so lookups also work before any skin has been installed.
    */
   private Context context;
   /**
    * Package name read from the skin APK, passed as the package argument to getIdentifier so that
    * entry names resolve inside the skin.
    */
   private String skinPackageName;
   /**
    * Null means no skin is active. installSkin sets it and useDefaultSkin clears it; every getter
    * checks it before touching skinPackageName.
    */
   private Resources skinResources;

   private Resources getSkinResources() {
      return this.skinResources;
   }

   private Resources getAppResources() {
      byte[] switches = SwordSwitches.switches1;
      if (switches != null && (switches[809] >> 2 & 1) > 0) {
         SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 6475);
         if (result.isSupported) {
            return (Resources) result.result;
         }
      }

      return this.context.getResources();
   }

   /**
    * A path counts as invalid when the package manager cannot parse archive info from it. Flag 1
    * is PackageManager.GET_ACTIVITIES, the same flag installSkin uses.
    */
   public static boolean isInvalidSkin(Context context, String path) {
      byte[] switches = SwordSwitches.switches1;
      if (switches != null && (switches[808] >> 7 & 1) > 0) {
         SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{context, path}, null, 6472);
         if (result.isSupported) {
            return (Boolean) result.result;
         }
      }

      return context.getPackageManager().getPackageArchiveInfo(path, 1) == null;
   }

   /**
    * Reads the app color first so that it is the fallback. With a skin loaded, the color with the
    * same entry name is taken from the skin package instead.
    */
   public int getColor(int id) {
      byte[] switches = SwordSwitches.switches1;
      if (switches != null && (switches[809] >> 5 & 1) > 0) {
         SwordProxyResult result = SwordProxy.proxyOneArg(id, this, 6478);
         if (result.isSupported) {
            return (Integer) result.result;
         }
      }

      if (this.context == null) {
         this.context = KwApp.getInstance3().getApplicationContext();
      }

      int color = this.getAppResources().getColor(id);
      if (this.getSkinResources() == null) {
         return color;
      }

      // look up the resource with the same entry name inside the skin package
      String entryName = this.getAppResources().getResourceEntryName(id);
      // getIdentifier returns 0 when the skin has no such entry. getColor(0) then throws
      // NotFoundException, which is swallowed, so the app color is returned.
      int identifier = this.getSkinResources().getIdentifier(entryName, "color", this.skinPackageName);
      try {
         color = this.getSkinResources().getColor(identifier);
      } catch (Resources.NotFoundException e) {
      }

      return color;
   }

   /**
    * Uses the same entry-name mapping with type "dimen". Any exception from the skin lookup leaves
    * the app offset as the result.
    */
   public int getDimensionPixelOffset(int id) {
      byte[] switches = SwordSwitches.switches1;
      if (switches != null && (switches[811] >> 2 & 1) > 0) {
         SwordProxyResult result = SwordProxy.proxyOneArg(id, this, 6491);
         if (result.isSupported) {
            return (Integer) result.result;
         }
      }

      if (this.context == null) {
         this.context = KwApp.getInstance3().getApplicationContext();
      }

      Resources skin = this.getSkinResources();
      Resources app = this.getAppResources();
      int offset = app.getDimensionPixelOffset(id);
      if (skin == null) {
         return offset;
      }

      int identifier = skin.getIdentifier(app.getResourceEntryName(id), "dimen", this.skinPackageName);
      int skinOffset = offset;
      try {
         skinOffset = skin.getDimensionPixelOffset(identifier);
      } catch (NoSuchMethodError | Exception e) {
      }

      return skinOffset;
   }

   /**
    * Unlike the other getters, a skin drawable is used only when it is non-null. A missing entry
    * or a null result falls through to the app drawable.
    */
   public Drawable getDrawable(int id) {
      byte[] switches = SwordSwitches.switches1;
      if (switches != null && (switches[810] >> 4 & 1) > 0) {
         SwordProxyResult result = SwordProxy.proxyOneArg(id, this, 6485);
         if (result.isSupported) {
            return (Drawable) result.result;
         }
      }

      if (this.context == null) {
         this.context = KwApp.getInstance3().getApplicationContext();
      }

      Resources skin = this.getSkinResources();
      Resources app = this.getAppResources();
      if (skin == null) {
         return app.getDrawable(id);
      }

      int identifier = skin.getIdentifier(app.getResourceEntryName(id), "drawable", this.skinPackageName);
      Drawable drawable;
      try {
         // Below API 22 the one-argument overload is used; from API 22 on, the themed overload is
         // called with a null theme.
         if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            drawable = skin.getDrawable(identifier);
         } else {
            drawable = skin.getDrawable(identifier, null);
         }
         if (drawable != null) {
            return drawable;
         }
      } catch (NoSuchMethodError | Exception e) {
      } catch (Throwable e) {
         app.getDrawable(id);
         throw e;
      }

      drawable = app.getDrawable(id);
      return drawable;
   }

   /**
    * Returns the skin Resources when one is installed, otherwise the app's Resources.
    */
   public Resources getResources() {
      byte[] switches = SwordSwitches.switches1;
      if (switches != null && (switches[809] >> 0 & 1) > 0) {
         SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 6473);
         if (result.isSupported) {
            return (Resources) result.result;
         }
      }

      Resources resources = this.skinResources;
      return resources == null ? this.getAppResources() : resources;
   }

   /**
    * Parses the APK's package info first. If it cannot be parsed, installation is cancelled and
    * any current skin stays as it is.
    */
   public void installSkin(Context context, String path) {
      byte[] switches = SwordSwitches.switches1;
      if (switches != null && (switches[808] >> 3 & 1) > 0
            && SwordProxy.proxyMoreArgs(new Object[]{context, path}, this, 6468).isSupported) {
         return;
      }

      // Stored before validation, so the context is replaced even when installation is cancelled.
      this.context = context;
      PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(path, 1);
      if (packageInfo == null) {
         KwLogger.info(TAG, "skin info is null,installSkin skin cancel");
         return;
      }

      KwLogger.info(TAG, "installSkin: " + packageInfo.packageName);

      try {
         // AssetManager offers no public constructor or method for adding an APK path, so a fresh
         // instance is created and addAssetPath is invoked by reflection.
         AssetManager assetManager = AssetManager.class.newInstance();
         assetManager.getClass().getMethod("addAssetPath", String.class).invoke(assetManager, path);
         Resources appResources = this.getAppResources();
         // The skin Resources reuse the app's display metrics and configuration, so density and
         // locale qualifiers resolve the same way in both.
         this.skinResources = new Resources(assetManager, appResources.getDisplayMetrics(), appResources.getConfiguration());
         // Assigned only after the new Resources object exists, so a reflection failure leaves the
         // earlier skin and package name in place.
         this.skinPackageName = packageInfo.packageName;
      } catch (Exception e) {
         KwLogger.info(TAG, "skin install fail");
      }
   }

   /**
    * Clears only the Resources. skinPackageName is kept but goes unused while skinResources is
    * null.
    */
   public void useDefaultSkin() {
      byte[] switches = SwordSwitches.switches1;
      if (switches != null && (switches[808] >> 5 & 1) > 0
            && SwordProxy.proxyOneArg(null, this, 6470).isSupported) {
         return;
      }

      KwLogger.info(TAG, "useDefaultSkinl");
      this.skinResources = null;
   }
}
