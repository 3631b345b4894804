package cn.zenrevik.service.remote;

import android.content.Intent;
import android.os.IBinder;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.service.BaseService;
import cn.zenrevik.unkeep.service.kwplayer.ContentPlayManager;
import cn.zenrevik.unkeep.service.kwplayer.MusicPlayManager;
import prinedor.PrineDorServiceProxy;

/**
 * 播放服务：hosts the players. Its binder is the remote play interface
 * ({@link AIDLPlayContentInterfaceImp}); the music player (content type 1) and the FM player
 * (type 5) are registered on it when the service is created, the audiobook player (type 4) through
 * PrineDorServiceProxy. Player work runs on the service's own play thread.
 */
public class RemoteService extends BaseService {
    private static final String TAG = "RemoteService";

    private static final int TYPE_MUSIC = 1;
    private static final int TYPE_FM = 5;

    private AIDLPlayContentInterfaceImp binder;
    private ThreadMessageHandler playThread;

    @Override
    public void onCreate() {
        super.onCreate();
        KwLogger.info(TAG, "onCreate");
        playThread = new ThreadMessageHandler("play", null);
        binder = new AIDLPlayContentInterfaceImp();
        binder.setHandler(playThread);

        MusicPlayManager music = MusicPlayManager.getInstance();
        music.init(playThread);
        binder.addPlayManager(TYPE_MUSIC, music);

        ContentPlayManager fm = ContentPlayManager.getInstance();
        fm.init(playThread);
        binder.addPlayManager(TYPE_FM, fm);

        RemoteServiceWrap.attach(this, binder);
        PrineDorServiceProxy.INSTANCE.install(RemoteServiceWrap.getInstance());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        KwLogger.info(TAG, "onDestroy");
        if (binder != null) {
            binder.release();
        }
        RemoteServiceWrap.detach(this);
        super.onDestroy();
    }
}
