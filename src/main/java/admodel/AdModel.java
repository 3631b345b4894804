package admodel;

import android.os.SystemClock;

/**
 * The timing of one ad slot: when its lifecycle started, when it was shown and when it ended.
 * start() begins a new round, onShow() and finish() mark the later steps, clear() forgets them.
 */
public class AdModel {
    private final String id;
    private long startTime;
    private long showTime;
    private long finishTime;

    public AdModel(String id) {
        this.id = id;
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
        showTime = 0;
        finishTime = 0;
    }

    public void onShow() {
        showTime = SystemClock.elapsedRealtime();
    }

    public void finish() {
        finishTime = SystemClock.elapsedRealtime();
    }

    public void clear() {
        startTime = 0;
        showTime = 0;
        finishTime = 0;
    }
}
