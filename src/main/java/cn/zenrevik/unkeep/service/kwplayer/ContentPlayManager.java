package cn.zenrevik.unkeep.service.kwplayer;

import androidx.annotation.NonNull;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.ContentUtil;
import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.service.PlayController2;
import cn.zenrevik.service.LocalPlayCtrl;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.remote.ContentPlayDelegate;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;
import cn.zenrevik.service.remote.kwplayer.Spectrum;
import cn.zenrevik.service.remote.manager.IContentPlayManager;
import delegate.PlayDelegateListener;

/**
 * Process-wide singleton that plays one PlayContent at a time through a PlayController2.
 */
public final class ContentPlayManager extends AbsPlayManager implements IContentPlayManager {
    /**
     * Last content passed to play; reloadPlayer reuses it and may change its continuePos, and
     * getPlayLogInfo reports it.
     */
    private PlayContent playContent;
    /**
     * Null until setDelegate runs; until then every callback notification is dropped.
     */
    private ContentPlayDelegate delegate;
    private static final ContentPlayManager INSTANCE = new ContentPlayManager();

    private ContentPlayManager() {
    }

    public static ContentPlayManager getInstance() {
        return INSTANCE;
    }

    private void startPlay(PlayContent content) {
        stop();
        if (ContentUtil.hasNoCopyright(ContentUtil.getCopyright(content))) {
            this.notifyError(PlayDelegate.ErrorCode.NOCOPYRIGHT.ordinal());
        } else {
            // Must come before bindDelegate, which casts and uses getPlayCtrl and would find null
            // on the first play.
            this.usePlayCtrl();
            this.bindDelegate();
            this.notifyPreStart(false);
            // createPlayCtrl returns a PlayController2, so this cast holds for controllers built
            // here.
            PlayDelegate.ErrorCode code = ((PlayController2)this.getPlayCtrl()).play(content);
            if (code != PlayDelegate.ErrorCode.SUCCESS) {
                this.notifyError(code.ordinal());
            }
        }
    }

    @Override
    public void closeUltimateSound() {

    }

    @Override
    public ContentPlayInfo getPlayLogInfo() {
        PlayLogInfo logInfo = new PlayLogInfo();
        PlayController2 ctrl = (PlayController2)this.getPlayCtrl();
        // Returns null when there is no controller or fillLogInfo reports failure; otherwise
        // copies four fields and adds the stored content.
        if (ctrl != null && ctrl.fillLogInfo(logInfo))
        {
            ContentPlayInfo info;
            info = new ContentPlayInfo();
            info.format = logInfo.format;
            info.averageSpeed = logInfo.averageSpeed;
            info.bitrate = logInfo.bitrate;
            info.content = this.playContent;
            info.errorExtraInfo = logInfo.errorExtraInfo;

            return info;
        }
        return null;
    }

    @Override
    @NonNull
    protected PlayManagerCallback getPlayerCallback() {
        // A new wrapper on each call, so a delegate set later applies to the very next
        // notification.
        return new DelegatePlayCallback(this.delegate);
    }

    @Override
    public void openUltimateSound() {

    }

    @Override
    public void play(PlayContent content) {
        this.playContent = content;
        this.startPlay(content);
    }

    @Override
    public void setAppStatus(int status) {
        if (this.getPlayCtrl() != null) {
            this.getPlayCtrl().setAppStatus(status);
        }
    }

    @Override
    public void setDelegate(PlayDelegateListener delegate) {
        KwLogger.info("FmPlayManager", "setDelegate delegate=" + delegate);
        // An existing controller is rebound at once; otherwise startPlay binds the delegate
        // through bindDelegate.
        this.delegate = new ContentPlayDelegate(5);
        this.delegate.setPlayDelegate(delegate);
        if (this.getPlayCtrl() != null) {
            PlayController2 ctrl = (PlayController2)this.getPlayCtrl();
            if (ctrl != null) {
                ctrl.setDelegate(this.delegate);
            }

        }
    }

    @Override
    public void setFFTDataEnable(boolean enable) {
        PlayController2 ctrl = (PlayController2)this.getPlayCtrl();
        // Ignored unless the controller implements Spectrum.
        if (this.getPlayCtrl() instanceof Spectrum) {
            ((Spectrum)ctrl).setFFTDataEnableReceive(enable);
        }
    }

    @Override
    public void setPauseFailed(boolean failed) {

    }

    @Override
    protected void reloadPlayer() {
        // Without stored content there is nothing to reload.
        if (this.playContent == null) {
            return;
        }
        int status = this.getStatus();
        // Only an active track is replayed. Example: paused at position 42000, continuePos becomes
        // 42000 and play restarts, with usePlayCtrl building the controller for the new type.
        if (status != PlayProxy.Status.INIT.ordinal() && status != PlayProxy.Status.STOP.ordinal()) {
            int currentPos = this.getCurrentPos();
            if (currentPos > 0) {
                this.playContent.continuePos = currentPos;
            }

            this.play(this.playContent);
        }
    }

    protected void bindDelegate() {
        ((PlayController2)this.getPlayCtrl()).setDelegate(delegate);
    }

    @Override
    protected PlayController2 createPlayCtrl(int playerType) {
        return new LocalPlayCtrl(playerType);
    }
}
