package cn.zenrevik.service;

import android.os.RemoteException;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.service.remote.AIDLPlayContentInterface;
import cn.zenrevik.unkeep.service.downloader.DownloadManager;
import cn.zenrevik.unkeep.service.remote.RemoteServiceConnection;
import listener.AppNetworkObserver;
import proxy.PlayProxyHolder;

import java.util.List;

/**
 * The app's side of the play service: its players (songs, FM, audiobooks), which drive the
 * service's players through the remote interface, and the download proxy. They are made on first
 * use, on the play and download message channels (created here, the download engine is set up on
 * its channel), and work before the service is bound; connect() binds it.
 */
public final class MainService implements PlayProxyHolder {
    private static final String TAG = "MainService";

    private static volatile MainService instance;

    private final PlayProxy player;
    private final FmPlayProxy fmPlayer;
    private final cn.zenrevik.changtingkit.core.play.PlayProxy bookPlayer;
    private final DownloadProxy downloadProxy;

    private MainService() {
        MessageChannels.INSTANCE.createChannels();
        ThreadMessageHandler playChannel = MessageChannels.INSTANCE.getPlayChannel();
        ThreadMessageHandler downloadChannel = MessageChannels.INSTANCE.getDownloadChannel();
        DownloadManager.init(downloadChannel);
        player = new PlayProxy(playChannel);
        fmPlayer = new FmPlayProxy(playChannel);
        bookPlayer = new cn.zenrevik.changtingkit.core.play.PlayProxy(playChannel);
        downloadProxy = new DownloadProxy(downloadChannel);
    }

    public static MainService getInstance() {
        MainService service = instance;
        if (service == null) {
            synchronized (MainService.class) {
                service = instance;
                if (service == null) {
                    service = new MainService();
                    instance = service;
                }
            }
        }
        return service;
    }

    /**
     * Binds the play service; the players reach it once it is connected, and the app's observers
     * then hear that start-up has finished.
     */
    public static void connect() {
        getInstance();
        KwLogger.info(TAG, "connect play service");
        RemoteServiceConnection.getInstance().bind(App.getRealApplication(), () ->
                MessageManager.getInstance().addObserver(MessageType.localType, new MessageManager.TypedMessageSubscriber<AppNetworkObserver>() {
                    @Override
                    public void call() {
                        ob.onInitFinished();
                    }
                }));
    }

    public static boolean isConnected() {
        return RemoteServiceConnection.getInstance().getState() == BaseServiceConnection.State.CONNECTED;
    }

    /** Unbinds the play service when the app exits. */
    public static void exit() {
        KwLogger.info(TAG, "disconnect play service");
        RemoteServiceConnection.getInstance().unbind(App.getRealApplication());
    }

    /** The song player. */
    public static PlayProxy getPlayer() {
        return getInstance().player;
    }

    public static FmPlayProxy getFmPlayer() {
        return getInstance().fmPlayer;
    }

    public static DownloadProxy getDownloadProxy() {
        return getInstance().downloadProxy;
    }

    public static PlayProxyHolder getPlayProxyHolder() {
        return getInstance();
    }

    /** The audiobook player. */
    @Override
    public cn.zenrevik.changtingkit.core.play.PlayProxy getPlayProxy() {
        return bookPlayer;
    }

    /** What the song player plays now (bitrate, format ...); null when nothing is known. */
    public ContentPlayInfo getContentPlayInfo() {
        return player.getContentPlayInfo();
    }

    /** Deletes the downloaded and cached files of these songs (on the download channel). */
    public void deleteMusic(List<Music> musics) {
        if (musics != null && !musics.isEmpty()) {
            downloadProxy.addMusics(musics);
        }
    }

    /** KB the play service used on the network since it was last asked; 0 when not connected. */
    public int getRemoteTraffic() {
        AIDLPlayContentInterface remote = RemoteServiceConnection.getInstance().getPlayInterface();
        if (remote == null) {
            return 0;
        }
        try {
            return remote.getPlayTraffic();
        } catch (RemoteException e) {
            KwLogger.warn(TAG, "getPlayTraffic: " + e.getMessage());
            return 0;
        }
    }
}
