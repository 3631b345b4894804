/*
 * Connects the play manager to a bound remote service. install first points the download manager
 * at the download channel. If the service's binder is the in-process play-content implementation,
 * it then initializes the PlayManager singleton with that binder's thread message handler and
 * registers the manager with the binder.
 */
package prinedor;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.changtingkit.core.play.PlayManager;
import cn.zenrevik.changtingkit.core.play.download.DownloadManager;
import cn.zenrevik.service.MessageChannels;
import cn.zenrevik.service.remote.AIDLPlayContentInterfaceImp;
import cn.zenrevik.service.remote.RemoteServiceWrap;

public class PrineDorServiceProxy {

   public static final PrineDorServiceProxy INSTANCE = new PrineDorServiceProxy();

   private PrineDorServiceProxy() {
   }

   public void install(RemoteServiceWrap service) {
      if (service == null) {
         KwLogger.warn("PrineDorRemoteServiceProxy", "install service is null");
         return;
      }
      DownloadManager.setChannel(MessageChannels.INSTANCE.getDownloadChannel());
      AIDLPlayContentInterfaceImp objProxy = null;

      try {
         // A binder of another type throws ClassCastException, caught below; a null binder casts
         // without error and skips registration with no log.
         objProxy = (AIDLPlayContentInterfaceImp)service.getIBinder();
      } catch (Throwable e) {
         KwLogger.warn("PrineDorRemoteServiceProxy", "install fail: " + e);
      }

      if (objProxy != null) {
         PlayManager.getInstance().init(objProxy.getThreadMessageHandler());
         objProxy.addPlayManager(4, PlayManager.getInstance());
         KwLogger.info("PrineDorRemoteServiceProxy", "install success");
      }

   }

}
