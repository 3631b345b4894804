package cn.zenrevik.mod.playcontrol;

import android.media.AudioAttributes;

import ad.AdPlayListener;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.unkeep.base.bean.PauseLevel;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import lifecycle.Releasable;

/**
 * Music (non-FM) playback API, created once through PlayControlFactory.
 */
public interface PlayControl extends Releasable
{
    public void stop();

    public int getPlayMode();

    public int getDuration();

    public int getAudioSessionId();

    public void seek(int position);

    public void setAudioAttributes(AudioAttributes attributes);

    public void pause();

    /**
     * Deprecated in favour of the overload that also takes a start position.
     */
    @Deprecated
    public boolean play(MusicList list, int index);

    /**
     * Starts the item at index from the given position within it.
     */
    public boolean play(MusicList list, int index, int position);

    /** Makes list the play list (a radio's songs) and stops; nothing plays until asked. */
    public boolean playRadio(MusicList list);

    public int getNowPlayIndex();

    public Music getNowPlayMusic();

    /** A voice prompt is playing: playback waits until it ends. */
    public void setVoicePrompt(boolean isPrompt);

    public int getCurrentPos();

    /** Sends the play log of the current song now, with extraContent added. */
    public void realtimeLogPlay(String extraContent, boolean tempflag);

    public PlayProxy.Status getStatus();

    /**
     * This overload takes a pause level; the no-argument pause() gives no level.
     */
    public void pause(PauseLevel level);

    public void setPlayerVolumeRate(float rate);

    public void setPlayMode(int mode);

    /** Like setVoicePrompt; router runs the play once the prompt has ended. */
    public void setVoicePromptWithRouter(boolean isPrompt, FragmentRouter router);

    public void setFFTDataEnable(boolean enabled);

    /** Buffered position of the current song, in ms. */
    public int getBufferPos();

    public MusicList getNowPlayList();

    /** Where a try-listen play pauses, in ms. */
    public void setTryEndPauseTime(int tryEndPauseTime);

    /** A user without VIP whose try-listen plays on until the try-end pause time. */
    public boolean isFreeNoPauseUser();

    /** Start of the try-listen window of the current song, in ms (0 for a full play). */
    public int getStartOffset();

    /** Whether the current song was started by auto play (the previous one ended). */
    public boolean isAutoPlaying();

    public boolean playPrevious();

    public void setAdPlayListener(AdPlayListener listener);

    public boolean continuePlay();

    public boolean playNext();

    /** The quality the current song plays at (MusicQuality ordinal). */
    public int getCurMusicQuality();

    /** End of the try-listen window in ms, or the song's duration for a full play. */
    public int getTotalDuration();

    public void setPlayFrom(PlayFrom playFrom);

    public void setMute(boolean mute);

    public boolean isMute();

    public int getPlayerType();

    /** Plays the next song; autoPlay is true when the previous one ended by itself. */
    public void playNextMusic(boolean autoPlay);
}
