/*
 * Wraps a KwPlayer that is created lazily behind the PlayController and Spectrum interfaces. It
 * remembers stream type, buffer size, audio attributes, the spectrum flag, volume and a pending
 * pitch so that play can apply them to a newly built player. Most calls forward to the player only
 * when one exists, and otherwise return neutral values such as 0, -1 or 1.0. play either restarts
 * the current player or creates one and replays the stored settings. stopPlayer detaches and
 * releases the player, so the next play builds a new one. Subclasses supply the PlayStateListener
 * and can receive processed spectrum data through onFFTData.
 */
package cn.zenrevik.service;

import android.media.AudioAttributes;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.service.kwplayer.KwPlayer;
import cn.zenrevik.service.kwplayer.KwPlayerFactory;
import cn.zenrevik.service.kwplayer.PlayStateListener;
import cn.zenrevik.service.remote.kwplayer.Spectrum;

import java.io.IOException;

public abstract class AbsPlayController implements PlayController, Spectrum {
    protected KwPlayer player;
    private int streamType;
    private ThreadMessageHandler messageHandler;
    private int bufferSize;
    private AudioAttributes audioAttributes;
    private boolean fftReceiveEnabled;
    /**
     * The default of 100 is full volume: for player types other than 1, setVolume divides by 100,
     * so 100 becomes 1.0, while type 1 receives the raw value.
     */
    private float leftVolume = 100f;
    private float rightVolume = 100f;
    protected boolean pauseFailed = false; //当收到pauseFailed 时,即使程序处理的关键逻辑不会走到pause .  可能需要在Pasue失败之后处理一些例外情况
    /**
     * A value of -1 means no pitch is pending; play applies any value >= 0 through setPitch after
     * starting, and stopPlayer resets it.
     */
    private float pendingSpeed = -1;
    public int playerType;

    public AbsPlayController(int type) {
        playerType = type;
    }

    private KwPlayer createPlayer(int musicBitrate) {
        // The subclass's listener is handed to the factory, so status changes from the new player
        // reach the subclass.
        KwPlayer player = KwPlayerFactory.createPlayer(playerType, getStateListener(), musicBitrate);
        return player;
    }

    public void setBufferSize(int size) {
        bufferSize = size;
    }

    @Override
    public void updateProgress(long duration, long progress, int percent) {
        if (player != null) {
            player.updateProgress(duration, progress, percent);
        }
    }

    @Override
    public void closeUltimateSound() {
        if (player != null) {
            player.closeUltimateSound();
        }
    }

    @Override
    public int getAudioSessionId() {
        // Callers get -1 when no player exists yet.
        int sessionId = -1;
        if (player != null) {
            sessionId = player.getAudioSessionId();
        } else {
            KwLogger.info("AbsPlayCtrl", "暂不支持");
        }
        return sessionId;
    }

    @Override
    public int getBufferPos() {
        // A player in INIT or STOP status also reports 0, so stale positions are not exposed
        // before playback or after stopping.
        if (player == null) {
            return 0;
        } else if (getStatus() == PlayDelegate.Status.INIT.ordinal() || getStatus() == PlayDelegate.Status.STOP.ordinal()) {
            return 0;
        } else {
            return player.getBufferPos();
        }
    }

    @Override
    public int getCurrentPos() {
        if (player == null) {
            return 0;
        } else if (getStatus() == PlayDelegate.Status.INIT.ordinal() || getStatus() == PlayDelegate.Status.STOP.ordinal()) {
            return 0;
        } else {
            return player.getCurrentPosition();
        }
    }

    @Override
    public int getDuration() {
        if (player == null) {
            return 0;
        } else if (getStatus() == PlayDelegate.Status.INIT.ordinal() || getStatus() == PlayDelegate.Status.STOP.ordinal()) {
            return 0;
        } else {
            return player.getDuration();
        }
    }

    @Override
    public int getPreparingPercent() {
        if (player == null) {
            return 0;
        }
        return player.getPreparingPercent();
    }

    @Override
    public float getSpeed() {
        if (player != null)
            return player.getSpeed();
        return 1.0f;
    }

    @Override
    public int getStatus() {
        // With no player the status reads as INIT, which makes the position getters return 0.
        if (player == null) {
            return PlayDelegate.Status.INIT.ordinal();
        } else {
            return player.getStatusCode();
        }
    }

    @Override
    public void stopPlayer(boolean stop) {
        if (player != null) {
            // The field is cleared before stop and release, so other methods called in the
            // meantime see no player rather than one being torn down.
            final KwPlayer tmpPlayer = player;
            player = null;
            // Cleared so a pitch set for the old player is not applied by the next play.
            pendingSpeed = -1;
            KwLogger.info("AbsPlayCtrl", "STOP");
            tmpPlayer.stop();
            tmpPlayer.release();
            KwLogger.info("AbsPlayCtrl", "real STOP");
        }
    }

    @Override
    public void setMessageHandler(ThreadMessageHandler messagehandler) {
        KwLogger.info("AbsPlayCtrl", "setMessageHandler");
        messageHandler = messagehandler;
    }

    @Override
    public void pause(boolean freePause) {
        if (player != null) {
            // pauseFailed becomes true when the player reports failure or when there is no player
            // at all.
            pauseFailed = !player.pause();
            // Only player type 1 with freePause gets its PAUSE status pushed to the listener here.
            if (freePause && getStateListener() != null && getPlayerType() == 1) {
                getStateListener().changeStatus(PlayDelegate.Status.PAUSE);
            }
        } else {
            pauseFailed = true;
        }
        KwLogger.debug("AbsPlayCtrl", "pause kwPlayer is " + player + " pauseFailed: " + pauseFailed);
    }

    @Override
    public void onFFXData(double[] left, double[] right) {
        if (!fftReceiveEnabled)
            return;
        // Each input array is read as consecutive value pairs, and each pair becomes log10(1 +
        // hypot(a, b)). For example, (3, 4) gives log10(6) ≈ 0.778. An odd trailing element is
        // ignored: length 5 yields 2 outputs.
        double[] aLeft = new double[left.length / 2];
        int aOffset = 0;
        for (int i = 0; i < (left.length / 2); i++) {
            aLeft[i] = Math.log10(1.0 + Math.hypot(left[aOffset], left[aOffset + 1]));
            aOffset += 2;
        }

        double[] aRight = new double[right.length / 2];
        aOffset = 0;
        for (int i = 0; i < (right.length / 2); i++) {
            aRight[i] = Math.log10(1.0 + Math.hypot(right[aOffset], right[aOffset + 1]));
            aOffset += 2;
        }
        onFFTData(aLeft, aRight);
    }

    @Override
    public void openUltimateSound() {
        if (player != null)
            player.openUltimateSound();
    }

    public ThreadMessageHandler getMessageHandler() {
        return messageHandler;
    }

    protected KwPlayer getPlayer() {
        return player;
    }

    @Override
    public void release() {
        // Unlike stopPlayer, this keeps the field set, so the released player is still referenced
        // afterwards.
        KwPlayer pl = player;
        KwLogger.info("AbsPlayCtrl", "release: player: " + pl);
        if (pl != null)
            pl.release();
    }

    @Override
    public void resume() {
        if (player != null) {
            player.start();
            // For type 1, PLAYING is reported to the listener as soon as start is called.
            if (getStateListener() != null && getPlayerType() == 1) {
                getStateListener().notifyStatus(PlayDelegate.Status.PLAYING.ordinal());
            }
        }
    }

    protected abstract PlayStateListener getStateListener();


    @Override
    public void seek(int position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    @Override
    public void setAppStatus(int status) {
        if (player != null) {
            player.setAppStatus(status);
        }
    }

    @Override
    public void setAudioAttributes(AudioAttributes aa) {
        // Stored so play can apply the attributes to a player created later.
        audioAttributes = aa;
        if (player != null) {
            player.setAudioAttributes(aa);
        }
    }

    @Override
    public void setFFTDataEnableReceive(boolean enable) {
        KwLogger.info("AbsPlayCtrl", "setFFTDataEnableReceive enableReceive:" + enable);
        // Kept so play re-registers this object as the spectrum receiver on a new player.
        fftReceiveEnabled = enable;
        if (player != null)
            player.setSpectrumEnabled(enable, this);
    }

    @Override
    public void setSpeed(float speed) {
        if (player != null)
            player.setSpeed(speed);
    }

    @Override
    public void setStreamType(int playStream) {
        if (player != null)
            player.setStreamType(playStream);
        // Remembered even without a player, because play passes it to the new one.
        streamType = playStream;
    }

    @Override
    public void setVolume(float left, float right) {
        // Stored before the player call so play can reapply them. Any exception from the call is
        // logged rather than thrown.
        leftVolume = left;
        rightVolume = right;
        try {
            if (playerType == 1)
                player.setVolume(left, right);
            else
                player.setVolume(left / 100.0f, right / 100.0f);
        } catch (Exception e) {
            KwLogger.errorWithThrowable("AbsPlayCtrl", " m:setVolume ", e);
        }
    }

    private android.os.Handler fadeHandler;
    private Runnable fadeTask;

    /**
     * Lowers the volume linearly from its current level to silence while the play position moves
     * from startTime to endTime, checking the position step times over that span. A new call
     * replaces a running fade; an empty span or no steps only cancels it.
     */
    @Override
    public void setAudioFadeout(final long startTime, final long endTime, final int step) {
        // A new fade always cancels the pending one, even when the new arguments only cancel.
        if (fadeHandler != null && fadeTask != null) {
            fadeHandler.removeCallbacks(fadeTask);
        }
        fadeTask = null;
        if (endTime <= startTime || step <= 0) {
            return;
        }
        // The fade runs on the message handler's thread when one is set, and on the main looper
        // otherwise.
        fadeHandler = messageHandler != null ? messageHandler.getHandler()
                : new android.os.Handler(android.os.Looper.getMainLooper());
        // The starting levels are captured once so every step scales from the same base.
        final float fullLeft = leftVolume;
        final float fullRight = rightVolume;
        // Example: start 10000, end 14000 and step 8 give a check every 500; the value is floored
        // at 1 so tiny spans still advance.
        final long interval = Math.max(1L, (endTime - startTime) / step);
        fadeTask = new Runnable() {
            @Override
            public void run() {
                // The task ends without rescheduling once the player is gone.
                if (player == null) {
                    return;
                }
                int pos = getCurrentPos();
                if (pos >= startTime) {
                    // Example: with pos 12000 in the 10000-14000 span, rate is 1 - 2000/4000 =
                    // 0.5, so a volume of 100 plays at 50.
                    float rate = pos >= endTime ? 0f : 1f - (pos - startTime) / (float) (endTime - startTime);
                    setVolume(fullLeft * rate, fullRight * rate);
                    // setVolume overwrote the stored levels with faded ones; restoring them keeps
                    // the full level for later play calls and fades.
                    leftVolume = fullLeft;
                    rightVolume = fullRight;
                }
                // Before startTime the task only polls; from endTime on it stops rescheduling.
                if (pos < endTime) {
                    fadeHandler.postDelayed(this, interval);
                }
            }
        };
        fadeHandler.post(fadeTask);
    }

    protected boolean dispatchAction(int action, boolean onMediaPlayer) {
        // With no player the action counts as handled.
        if (player != null)
            return player.resolveResult(action, onMediaPlayer);
        return true;
    }

    protected int getPlayerType() {
        return playerType;
    }

    /**
     * Hook for subclasses. By default the spectrum data is dropped.
     */
    protected void onFFTData(double[] left, double[] right) {

    }

    protected boolean hasPlayer() {
        return player != null;
    }

    /**
     * An existing player is restarted at the new path and position, and musicBitrate is then
     * unused; the method always returns true.
     */
    public boolean play(String path, int position, int musicBitrate) throws IOException {
        KwLogger.info("AbsPlayCtrl", "playProcess -> play ->  path: " + path + " position:" + position + " musicBitrate:" + musicBitrate);
        if (player != null) {
            KwLogger.info("AbsPlayCtrl", "playProcess -> play -> kwPlayer playRestart:" + path + " pos:" + position);
            player.restartPlay(path, position);
        } else {
            player = createPlayer(musicBitrate);
            // Only a positive size overrides the player's own buffer limit.
            if (bufferSize > 0)
                player.setMaxBufferSize(bufferSize);
            player.setStreamType(streamType);

            if (fftReceiveEnabled)
                player.setSpectrumEnabled(true, this);

            if (audioAttributes != null)
                setAudioAttributes(audioAttributes);

            player.play(path, position, musicBitrate);
            // The pending pitch is applied after play has started, but it is kept until
            // stopPlayer.
            if (pendingSpeed >= 0)
                player.setPitch(pendingSpeed);

            // Reapplies the stored volume, which setVolume scales according to the player type.
            setVolume(leftVolume, rightVolume);
        }
        return true;
    }

    public void setPendingSpeed(float speed) {
        // Without a player the value is only stored, and it takes effect on the next play that
        // creates one.
        if (player != null)
            player.setPitch(speed);
        else
            pendingSpeed = speed;
    }
}
