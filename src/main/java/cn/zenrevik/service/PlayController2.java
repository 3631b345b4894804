package cn.zenrevik.service;

import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.service.remote.ContentPlayDelegate;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;

/**
 * A play controller that plays whole contents (a song, an FM channel ...) for a content play
 * manager: it reports to the content's delegate, fills in the play log and tells the try-listen
 * window of what it plays.
 */
public interface PlayController2 extends PlayController {

    /** Starts content; anything but SUCCESS means nothing was started. */
    PlayDelegate.ErrorCode play(PlayContent content);

    /** Where the player's events go from now on. */
    void setDelegate(ContentPlayDelegate delegate);

    /** Fills in logInfo for the current play; false while there is none. */
    boolean fillLogInfo(PlayLogInfo logInfo);

    /** Length of the try-listen window in seconds; 0 for a full play. */
    int getMusicDuration();

    /** Start of the try-listen window in the whole track, in seconds. */
    int getStartOffset();

    /** A pause asked for during start-up failed and is to be made once playing. */
    void setPauseFailed(boolean failed);

    /** Stops playing; playstop tells the player this is a real stop, not a switch. */
    void stop(boolean playstop);
}
