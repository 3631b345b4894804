/*
 * Turns manager callbacks into ContentPlayDelegate calls. A null delegate drops each call, and a
 * RemoteException is swallowed; only notifyPreStart logs it.
 */
package cn.zenrevik.unkeep.service.kwplayer;

import android.os.RemoteException;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.service.remote.ContentPlayDelegate;

public class DelegatePlayCallback implements PlayManagerCallback {
    /**
     * May be null when the manager has no delegate yet; every method checks for that.
     */
    private ContentPlayDelegate playDelegate;

    public DelegatePlayCallback(ContentPlayDelegate playDelegate) {
        this.playDelegate = playDelegate;
    }

    @Override
    public void setMute(boolean mute) {
        if (this.playDelegate != null) {
            try {
                this.playDelegate.PlayDelegate_SetMute(mute);
            } catch (RemoteException e) {
            }
        }
    }

    @Override
    public void notifyFailed(int error, ErrorExtraInfo extraInfo) {
        if (this.playDelegate != null) {
            try {
                this.playDelegate.PlayDelegate_Failed(error, extraInfo);
            } catch (RemoteException e) {
            }
        }
    }

    @Override
    public void notifyPreStart(boolean start) {
        if (this.playDelegate != null) {
            try {
                this.playDelegate.PlayDelegate_PreStart(start);
            } catch (RemoteException e) {
                KwLogger.info("BasePlayManagerCallback", "notifyPreStart fail:" + e);
            }
        }
    }

    @Override
    public void setVolume(int volume) {
        if (this.playDelegate != null) {
            try {
                this.playDelegate.PlayDelegate_SetVolume(volume);
            } catch (RemoteException e) {
            }
        }
    }
}
