package cn.zenrevik.mod.dailyrec;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.Music;
import lifecycle.Releasable;

import java.util.List;

/**
 * The daily recommendation module: fetches the three daily lists (default, secondary, refreshed),
 * keeps the list that was played, plays a list and tells whether a song belongs to it.
 */
public interface DailyRecPlayer extends Releasable {

    /** Nothing is set up ahead: the saved list is read by loadDailyRec, the lists are fetched on demand. */
    @Override
    default void init() {
    }

    DailyRecInfo getDefaultInfo();

    void setChangeListener(DailyRecChangeListener listener);

    /** Whether the list being played was started from a daily recommendation. */
    boolean isDailyRecPlaying();

    boolean isDailyRecMusic(Music music);

    void fetchDailyRecDefault(DailyRecListener listener);

    void fetchDailyRecSecondary(DailyRecListener listener);

    void fetchDailyRecRefresh(DailyRecListener listener);

    /** Restores the saved daily list. */
    void loadDailyRec();

    void playDailyRec(@NonNull DailyRecInfo info, List<Music> musicList, int defaultPosition);
}
