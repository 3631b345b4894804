package cn.zenrevik.mod.audioeffect.supersound;

import android.os.RemoteException;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.service.remote.AIDLPlayContentInterface;
import cn.zenrevik.unkeep.service.remote.RemoteServiceConnection;

/**
 * Keeps the ultimate sound switch in the app config and passes it to the music player in the play
 * service. Opening it needs a logged-in super VIP; the check is made on every open, and start()
 * does not reopen it for a user who lost the right.
 */
public class SuperSoundMgrImpl implements SuperSoundMgr {
    private static final String TAG = "SuperSoundMgr";
    private static final String SECTION = "appconfig";
    private static final String KEY_OPEN = "key_ultimate_sound_open";
    /** Content type of the music player in the play service. */
    private static final int CONTENT_TYPE_MUSIC = 1;

    private volatile boolean initialized;
    private volatile boolean open;

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public synchronized void init() {
        if (initialized) {
            return;
        }
        // getDirectory creates the folders the mode's data and cache live in.
        String dataDir = DirectoryUtils.getDirectory(22);
        DirectoryUtils.getDirectory(23);
        open = ConfMgr.getBoolean(SECTION, KEY_OPEN, false);
        initialized = true;
        KwLogger.info(TAG, "init dir:" + dataDir + " open:" + open);
    }

    @Override
    public void start() {
        if (!initialized) {
            init();
        }
        if (!open) {
            return;
        }
        if (!mayUse()) {
            KwLogger.info(TAG, "start: no right to ultimate sound any more, closing it");
            closeUltimateSound();
            return;
        }
        sendToPlayer(true);
    }

    @Override
    public boolean openUltimateSound() {
        if (!mayUse()) {
            KwLogger.info(TAG, "openUltimateSound refused: needs a logged-in super VIP");
            return false;
        }
        if (!sendToPlayer(true)) {
            return false;
        }
        setOpen(true);
        return true;
    }

    @Override
    public void closeUltimateSound() {
        sendToPlayer(false);
        setOpen(false);
    }

    @Override
    public boolean isUltimateSoundOpen() {
        return open;
    }

    @Override
    public boolean isAvailable() {
        return mayUse();
    }

    @Override
    public void activate() {
        openUltimateSound();
    }

    private static boolean mayUse() {
        return UserInfoHelper.isLogin() && UserInfoHelper.isSuperVip();
    }

    private void setOpen(boolean value) {
        open = value;
        ConfMgr.putBoolean(SECTION, KEY_OPEN, value, false);
    }

    private static boolean sendToPlayer(boolean on) {
        AIDLPlayContentInterface player = RemoteServiceConnection.getInstance().getPlayInterface();
        if (player == null) {
            KwLogger.warn(TAG, "play service not connected");
            return false;
        }
        try {
            if (on) {
                player.openUltimateSound(CONTENT_TYPE_MUSIC);
            } else {
                player.closeUltimateSound(CONTENT_TYPE_MUSIC);
            }
            return true;
        } catch (RemoteException e) {
            KwLogger.warn(TAG, "play service: " + e.getMessage());
            return false;
        }
    }
}
