package cn.zenrevik.unkeep.service.kwplayer;

/**
 * A play manager that can play only a try-listen window of a track: the window starts at
 * {@link #getStartOffset()} and lasts {@link #getMusicDuration()}, both in seconds (a duration of 0
 * means the whole track is played). The track's own length stays the play manager's getDuration.
 */
public interface TrialPlayManager {

    int getStartOffset();

    int getMusicDuration();

    /** Start of the window, in seconds. */
    default int getTryBeginTime() {
        return getStartOffset();
    }

    /** End of the window, in seconds; 0 when there is no window. */
    default int getTryEndTime() {
        int duration = getMusicDuration();
        return duration > 0 ? getStartOffset() + duration : 0;
    }
}
