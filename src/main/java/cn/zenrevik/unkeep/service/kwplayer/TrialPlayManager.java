package cn.zenrevik.unkeep.service.kwplayer;

/**
 * A play manager that can play only a try-listen window of a track: the window starts at
 * {@link #getStartOffset()} and lasts {@link #getDuration()}, both in seconds (a duration of 0
 * means the whole track is played).
 */
public interface TrialPlayManager {

    int getStartOffset();

    int getDuration();

    /** Start of the window, in seconds. */
    default int getTryBeginTime() {
        return getStartOffset();
    }

    /** End of the window, in seconds; 0 when there is no window. */
    default int getTryEndTime() {
        int duration = getDuration();
        return duration > 0 ? getStartOffset() + duration : 0;
    }
}
