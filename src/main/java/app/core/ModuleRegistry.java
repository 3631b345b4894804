/*
 * Holds one lazily created instance of each app module, behind a getter that first asks the Sword
 * proxy. When the getter's switch bit is set and the proxy reports the call as supported, the
 * proxy's result is returned and the cached field is left alone. Otherwise the first call creates
 * the implementation, stores it in its static field and passes it to register, which runs init and
 * records it. releaseAll then releases every recorded module in registration order and drops the
 * list. After that a getter still returns its cached instance, but the list is gone.
 */
package app.core;

import appmodule.AppModule;
import appmodule.AppModuleImpl;
import cn.zenrevik.mod.dailyrec.DailyRecManager;
import cn.zenrevik.mod.dailyrec.DailyRecPlayer;
import cn.zenrevik.mod.fm.FmProgramMgr;
import cn.zenrevik.mod.fm.FmProgramMgrImpl;
import cn.zenrevik.mod.holiday.HolidayProvider;
import cn.zenrevik.mod.holiday.HolidaySkinManager;
import cn.zenrevik.mod.likeradio.LikeRadioManager;
import cn.zenrevik.mod.likeradio.LikeRadioService;
import cn.zenrevik.mod.lyric.LyricsMgr;
import cn.zenrevik.mod.lyric.LyricsMgrImpl;
import cn.zenrevik.mod.shield.ShieldListener;
import cn.zenrevik.mod.shield.ShieldManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import lifecycle.Releasable;

import java.util.LinkedList;

public final class ModuleRegistry {
   /**
    * Each field starts null and is filled by its getter on first use; the getter's return type is
    * the interface, not this concrete type.
    */
   private static FmProgramMgrImpl fmMgr;
   private static AppModule appModule;
   private static DailyRecPlayer dailyRecMgr;
   private static LikeRadioService likeRadioMgr;
   private static HolidaySkinManager holidayMgr;
   /**
    * Only register adds to this list, so it holds modules in the order their getters were first
    * called; releaseAll walks that order and then sets this to null.
    */
   private static LinkedList<Releasable> modules = new LinkedList<>();
   private static ShieldListener shieldMgr = null;
   private static LyricsMgr lyricsMgr = null;

   /**
    * register is given a module whose static field is already set, because the getters assign
    * inside the call argument. So if init throws, the module is not added to the list, yet the
    * field keeps it and later getters return it without calling init again.
    */
   private static void register(Releasable module) {
      // Sword hotfix hook: a patch may handle the call instead
      byte[] switches1 = SwordSwitches.switches1;
      // When the proxy handles this call, the module is neither initialised nor recorded, so
      // releaseAll will not release it.
      if(switches1 != null && (switches1[734] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(module, (Object)null, 5875).isSupported) {
         return;
      }
      // init runs before the add, so the list only ever holds modules whose init returned
      // normally.
      module.init();
      modules.add(module);
   }

   public static AppModule getAppModule() {
      byte[] switches1 = SwordSwitches.switches1;
      if(switches1 != null && (switches1[737] >> 0 & 1) > 0) {
         // The proxy's result object is cast to the getter's return type and returned directly;
         // when isSupported is false, the normal cached path below runs instead.
         SwordProxyResult result = SwordProxy.proxyOneArg((Object)null, (Object)null, 5897);
         if(result.isSupported) {
            return (AppModule)result.result;
         }
      }

      // A null check guards creation, so only the first call on this path constructs and
      // registers; later calls return the same object.
      if(appModule == null) {
         register(appModule = new AppModuleImpl());
      }

      return appModule;
   }

   public static DailyRecPlayer getDailyRecMgr() {
      byte[] switches1 = SwordSwitches.switches1;
      if(switches1 != null && (switches1[737] >> 6 & 1) > 0) {
         SwordProxyResult result = SwordProxy.proxyOneArg((Object)null, (Object)null, 5903);
         if(result.isSupported) {
            return (DailyRecPlayer)result.result;
         }
      }

      if(dailyRecMgr == null) {
         register(dailyRecMgr = new DailyRecManager());
      }

      return dailyRecMgr;
   }

   public static FmProgramMgr getFmMgr() {
      byte[] switches1 = SwordSwitches.switches1;
      if(switches1 != null && (switches1[736] >> 3 & 1) > 0) {
         SwordProxyResult result = SwordProxy.proxyOneArg((Object)null, (Object)null, 5892);
         if(result.isSupported) {
            return (FmProgramMgr)result.result;
         }
      }

      // FmProgramMgrImpl is kept in a field of its own concrete type and returned as the
      // FmProgramMgr interface.
      if(fmMgr == null) {
         register(fmMgr = new FmProgramMgrImpl());
      }

      return fmMgr;
   }

   public static HolidayProvider getHolidayMgr() {
      byte[] switches1 = SwordSwitches.switches1;
      if(switches1 != null && (switches1[739] >> 0 & 1) > 0) {
         SwordProxyResult result = SwordProxy.proxyOneArg((Object)null, (Object)null, 5913);
         if(result.isSupported) {
            return (HolidayProvider)result.result;
         }
      }

      // The stored type is HolidaySkinManager, while callers only see it through HolidayProvider.
      if(holidayMgr == null) {
         register(holidayMgr = new HolidaySkinManager());
      }

      return holidayMgr;
   }

   public static LikeRadioService getLikeRadioMgr() {
      byte[] switches1 = SwordSwitches.switches1;
      if(switches1 != null && (switches1[738] >> 3 & 1) > 0) {
         SwordProxyResult result = SwordProxy.proxyOneArg((Object)null, (Object)null, 5908);
         if(result.isSupported) {
            return (LikeRadioService)result.result;
         }
      }

      if(likeRadioMgr == null) {
         register(likeRadioMgr = new LikeRadioManager());
      }

      return likeRadioMgr;
   }

   public static LyricsMgr getLyricsMgr() {
      byte[] switches1 = SwordSwitches.switches1;
      if(switches1 != null && (switches1[736] >> 1 & 1) > 0) {
         SwordProxyResult result = SwordProxy.proxyOneArg((Object)null, (Object)null, 5890);
         if(result.isSupported) {
            return (LyricsMgr)result.result;
         }
      }

      if(lyricsMgr == null) {
         register(lyricsMgr = new LyricsMgrImpl());
      }

      return lyricsMgr;
   }

   public static ShieldListener getShieldMgr() {
      byte[] switches1 = SwordSwitches.switches1;
      if(switches1 != null && (switches1[735] >> 2 & 1) > 0) {
         SwordProxyResult result = SwordProxy.proxyOneArg((Object)null, (Object)null, 5883);
         if(result.isSupported) {
            return (ShieldListener)result.result;
         }
      }

      // shieldMgr and lyricsMgr start with an explicit null, but they follow the same lazy path as
      // the other fields.
      if(shieldMgr == null) {
         register(shieldMgr = new ShieldManager());
      }

      return shieldMgr;
   }

   /**
    * This is meant to be called once at teardown. A second call finds the list null and returns at
    * once.
    */
   public static void releaseAll() {
      byte[] switches1 = SwordSwitches.switches1;
      if(switches1 != null && (switches1[734] >> 5 & 1) > 0 && SwordProxy.proxyOneArg((Object)null, (Object)null, 5878).isSupported) {
         return;
      }
      // The field is copied and checked because the end of this method sets it to null.
      LinkedList<Releasable> registered = modules;
      if(registered == null) {
         return;
      }
      // Modules are released in the order they were first requested, not in reverse.
      for(Releasable module : registered) {
         try {
            module.release();
         } catch (Throwable e) {
            e.printStackTrace();
         }
      }

      // Clearing and then nulling leaves nothing referenced. Any later register call would find no
      // list to add to.
      modules.clear();
      modules = null;
   }
}
