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

    public boolean playAll(MusicList list);

    public int getNowPlayIndex();

    public Music getNowPlayMusic();

    public void setAutoPlay(boolean enabled);

    public int getCurrentPos();

    public void refreshMusic(String value, boolean flag);

    public PlayProxy.Status getStatus();

    /**
     * This overload takes a pause level; the no-argument pause() gives no level.
     */
    public void pause(PauseLevel level);

    public void setPlayerVolumeRate(float rate);

    public void setPlayMode(int mode);

    public void showPlayPage(boolean show, FragmentRouter router);

    public void setFFTDataEnable(boolean enabled);

    public int getBufferPercent();

    public MusicList getNowPlayList();

    public void setVolume(int volume);

    public int getVolume();

    public boolean isPlaying();

    public boolean playPrevious();

    public void setAdPlayListener(AdPlayListener listener);

    public boolean continuePlay();

    public boolean playNext();

    public int getPreparePercent();

    public int getMaxVolume();

    public void setPlayFrom(PlayFrom playFrom);

    public void setMute(boolean mute);

    public boolean isMute();

    public int getPlayerType();

    public void setAutoResume(boolean enabled);
}
