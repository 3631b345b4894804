package stats;

import android.os.SystemClock;

import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.log.sevicelevel.LogReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Statistics the list pages report.
 */
public final class StatsReporter {

    private StatsReporter() {
    }

    /**
     * Scroll statistics of the lists: each scroll of a list, from the moment it leaves the idle
     * state until it comes to rest again, is written as one LIST_SCROLL event with the list's
     * name, the event type the page gives and how long the scroll lasted.
     */
    public static final class StatisticsLogger {
        private static final String EVENT_NAME = "LIST_SCROLL";
        /**
         * When each list now scrolling started to move (uptime ms), by list name.
         */
        private static final Map<String, Long> scrollStarts = new HashMap<>();

        private StatisticsLogger() {
        }

        /**
         * newState is the RecyclerView scroll state the list reported.
         */
        public static void logScrollState(int type, String listName, int newState) {
            String name = listName == null ? "" : listName;
            long duration;
            synchronized (scrollStarts) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    if (!scrollStarts.containsKey(name)) {
                        scrollStarts.put(name, SystemClock.uptimeMillis());
                    }
                    return;
                }
                Long start = scrollStarts.remove(name);
                if (start == null) {
                    return;
                }
                duration = SystemClock.uptimeMillis() - start;
            }
            Map<String, String> extras = new HashMap<>();
            extras.put("type", String.valueOf(type));
            extras.put("duration", String.valueOf(duration));
            LogReporter.logClickEventWithExtras(EVENT_NAME, name, extras);
        }
    }
}
