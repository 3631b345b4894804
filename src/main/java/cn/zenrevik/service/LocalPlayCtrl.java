package cn.zenrevik.service;

import android.text.TextUtils;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.service.remote.ContentPlayDelegate;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;

import java.io.File;
import java.io.IOException;

/**
 * Plays a content from the path it carries (a file on the device or a stream URL), from its
 * continue position, and reports the player's events to the content's delegate.
 */
public class LocalPlayCtrl extends BasePlayCtrl implements PlayController2 {
    private static final String TAG = "LocalPlayCtrl";

    private final PlayStateNotify playStateNotify = new PlayStateNotify() {
        @Override
        public void onPlayStart(int audioSessionId, long playUsedTime) {
            // A pause asked for while starting failed: make it now instead of reporting the start.
            if (pauseFailed) {
                pause(true);
            } else {
                super.onPlayStart(audioSessionId, playUsedTime);
            }
        }
    };
    private final PlayStateCallback playerListener = new PlayStateCallback(playStateNotify);
    private PlayContent content;

    public LocalPlayCtrl(int type) {
        super(type);
    }

    @Override
    protected PlayStateCallback getPlayerListener() {
        return playerListener;
    }

    @Override
    public PlayDelegate.ErrorCode play(PlayContent content) {
        String path = content == null ? null : content.filePath;
        if (TextUtils.isEmpty(path)) {
            KwLogger.warn(TAG, "no path to play: " + content);
            return PlayDelegate.ErrorCode.NO_HTTP_URL;
        }
        boolean remote = path.startsWith("http://") || path.startsWith("https://");
        if (!remote && !new File(path).isFile()) {
            return PlayDelegate.ErrorCode.FILENOTEXIST;
        }
        stop(false);
        this.content = content;
        playerListener.reset();
        try {
            play(path, Math.max(content.continuePos, 0), 0);
            return PlayDelegate.ErrorCode.SUCCESS;
        } catch (IOException e) {
            KwLogger.warn(TAG, "play failed: " + e.getMessage());
            return remote ? PlayDelegate.ErrorCode.NETWORK_ERROR : PlayDelegate.ErrorCode.IO_ERROR;
        }
    }

    @Override
    public void setDelegate(ContentPlayDelegate delegate) {
        playStateNotify.setDelegate(delegate);
    }

    @Override
    public boolean fillLogInfo(PlayLogInfo logInfo) {
        if (content == null || TextUtils.isEmpty(content.filePath)) {
            return false;
        }
        String path = content.filePath;
        boolean remote = path.startsWith("http://") || path.startsWith("https://");
        int dot = path.lastIndexOf('.');
        logInfo.format = dot >= 0 && dot > path.lastIndexOf('/') ? path.substring(dot + 1) : null;
        logInfo.download = remote;
        logInfo.filePath = path;
        logInfo.fileSize = remote ? 0 : (int) new File(path).length();
        logInfo.playerType = getPlayerType();
        return true;
    }

    /** Contents played here have no try-listen window. */
    @Override
    public int getMusicDuration() {
        return 0;
    }

    @Override
    public int getStartOffset() {
        return 0;
    }

    @Override
    public void setPauseFailed(boolean failed) {
        pauseFailed = failed;
    }
}
