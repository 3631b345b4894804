/*
 * Gives static access to the app's services. Static fields are set up in textual order when the
 * class loads. That creates the audio effect, effect store, favourites, super sound and the
 * services map, then the static block runs Bootstrap and builds the startup provider. Download,
 * net, scanner, radio, radio source, report and settings are built on their first getter call and
 * cached. The lists, both players and download-when-play come from other holders' getInstance or
 * getSeldaTia calls on every request. get(Class) adds a registry keyed by class for any other
 * service.
 */
package app.core;

import bootstrap.Bootstrap;
import cn.zenrevik.mod.audioeffect.AudioEffectStore;
import cn.zenrevik.mod.audioeffect.AudioEffectStoreImpl;
import cn.zenrevik.mod.audioeffect.CarEffectManager;
import cn.zenrevik.mod.audioeffect.CarEffectManagerImpl;
import cn.zenrevik.mod.audioeffect.supersound.SuperSoundMgr;
import cn.zenrevik.mod.audioeffect.supersound.SuperSoundMgrImpl;
import cn.zenrevik.mod.download.DownloadMgr;
import cn.zenrevik.mod.download.DownloadMgrImpl;
import cn.zenrevik.mod.playcontrol.FmPlayControl;
import cn.zenrevik.mod.playcontrol.FmPlayControlFactory;
import cn.zenrevik.mod.playcontrol.PlayControl;
import cn.zenrevik.mod.playcontrol.PlayControlFactory;
import cn.zenrevik.mod.radio.FreeRadioAccessor;
import cn.zenrevik.mod.radio.FreeRadioAccessorImpl;
import cn.zenrevik.mod.radio.RadioMgr;
import cn.zenrevik.mod.radio.RadioMgrImpl;
import cn.zenrevik.mod.setting.SettingService;
import cn.zenrevik.mod.setting.SettingManager;
import cn.zenrevik.mod.startup.StartUpConfigMgrImpl;
import cn.zenrevik.mod.startup.StartUpProvider;
import cn.zenrevik.mod.userinfo.IUserFavoriteMgr;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.DownloadWhenPlayMgrImpl;
import cn.zenrevik.unkeep.mod.scan.MusicScannerImpl;
import cn.zenrevik.unkeep.mod.userinfo.UserFavoriteManager;

import cn.zenrevik.mod.list.ISeldaTia;
import seldatia.SeldaTiaHolder;
import network.NetMgr;
import network.NetMgrImpl;
import downloadwhenplay.DownloadWhenPlayMgr;
import report.ReportMgr;
import report.ReportMgrImpl;
import scan.MusicScanner;

import java.util.concurrent.ConcurrentHashMap;

public class ServiceLocator {
   private static CarEffectManager audioEffect = new CarEffectManagerImpl();
   private static AudioEffectStore audioEffectMgr = new AudioEffectStoreImpl();
   private static IUserFavoriteMgr userInfo = new UserFavoriteManager();
   private static SuperSoundMgr superSound = new SuperSoundMgrImpl();
   /**
    * The field is final but set in the static block, after Bootstrap has been constructed.
    */
   private static final StartUpProvider startUp;
   private static MusicScanner scanner;
   private static DownloadMgr downloadMgr;
   private static FreeRadioAccessor radioMgr;
   private static RadioMgr radioSourceMgr;
   private static NetMgr netMgr;
   private static ReportMgr reportMgr;
   private static SettingService settingMgr;
   /**
    * This is used only by get(Class); its keys are the exact classes callers pass, so asking for
    * an interface and for its implementation gives two separate entries.
    */
   private static final ConcurrentHashMap<Class<?>, Object> services = new ConcurrentHashMap<>();

   static {
      // The Bootstrap instance is not kept; only its constructor runs, after the field
      // initialisers above but before the startup provider is created.
      new Bootstrap();
      startUp = new StartUpConfigMgrImpl();
   }

   public static CarEffectManager getAudioEffect() {
      return audioEffect;
   }

   public static AudioEffectStore getAudioEffectMgr() {
      return audioEffectMgr;
   }

   public static DownloadMgr getDownloadMgr() {
      // The download manager's init runs once, right after it is built; the net, scanner, report
      // and settings managers are built without an init call.
      if(downloadMgr == null) {
         (downloadMgr = new DownloadMgrImpl()).init();
      }

      return downloadMgr;
   }

   public static DownloadWhenPlayMgr getDownloadWhenPlay() {
      return DownloadWhenPlayMgrImpl.getInstance();
   }

   public static ISeldaTia getSeldaTia() {
      return SeldaTiaHolder.getSeldaTia();
   }

   public static NetMgr getNetMgr() {
      if(netMgr == null) {
         netMgr = new NetMgrImpl();
      }

      return netMgr;
   }

   public static MusicScanner getScanner() {
      if(scanner == null) {
         scanner = new MusicScannerImpl();
      }

      return scanner;
   }

   /**
    * The FM player. Callers use getPlayControl for FM content and getPlayer for music.
    */
   public static FmPlayControl getPlayControl(){
      return FmPlayControlFactory.getInstance();
   }

   /**
    * The music player.
    */
   public static PlayControl getPlayer() {
      return PlayControlFactory.getInstance();
   }

   public static FreeRadioAccessor getRadioMgr() {
      // Both radio managers get init once, on their first request.
      if(radioMgr == null) {
         (radioMgr = new FreeRadioAccessorImpl()).init();
      }

      return radioMgr;
   }

   public static RadioMgr getRadioSourceMgr() {
      if(radioSourceMgr == null) {
         (radioSourceMgr = new RadioMgrImpl()).init();
      }

      return radioSourceMgr;
   }

   public static ReportMgr getReportMgr() {
      if(reportMgr == null) {
         reportMgr = new ReportMgrImpl();
      }

      return reportMgr;
   }

   public static SettingService getSettingMgr() {
      if(settingMgr == null) {
         settingMgr = new SettingManager();
      }

      return settingMgr;
   }

   public static StartUpProvider getStartUp() {
      return startUp;
   }

   public static SuperSoundMgr getSuperSound() {
      // init is called on each request until isInitialized reports true, so a failed
      // initialisation is retried next time.
      if(superSound != null && !superSound.isInitialized()) {
         superSound.init();
      }

      return superSound;
   }

   public static IUserFavoriteMgr getUserInfo() {
      return userInfo;
   }

   /**
    * A service looked up by its class. The first call creates it with its no-argument constructor
    * and keeps it, so later calls get the same instance. Null when the class can't be created.
    */
   public static <T> T get(Class<T> serviceClass) {
      Object service = services.get(serviceClass);
      if(service == null) {
         try {
            // This needs a no-argument constructor that reflection can reach. If it fails, nothing
            // is cached, so the next call tries again.
            service = serviceClass.getDeclaredConstructor().newInstance();
         } catch (ReflectiveOperationException e) {
            e.printStackTrace();
            return null;
         }

         // Two threads may each build an instance. putIfAbsent keeps whichever was stored first,
         // and both callers return that one, so the other is dropped.
         Object existing = services.putIfAbsent(serviceClass, service);
         if(existing != null) {
            service = existing;
         }
      }

      // The cast checks the stored object against the requested class before it is returned.
      return serviceClass.cast(service);
   }
}
