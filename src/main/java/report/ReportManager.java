package report;

import cn.zenrevik.base.log.LegacyLogger;
import cn.zenrevik.base.log.LogDef;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends page load measurements (PageLoadReporter) as PAGE_LOAD service logs: the page, the total
 * time in milliseconds, how many times the load was restarted, the resource shown and the time of
 * each named stage.
 */
public class ReportManager {

    /**
     * One page load record, written as KEY:value fields separated by '|'.
     */
    public static class PageLogBuilder {
        private final String page;
        private long cost;
        private int restartCount;
        private long resourceId = -1L;
        private final Map<String, Long> stageCosts = new LinkedHashMap<>();

        public PageLogBuilder(String page) {
            this.page = page;
        }

        public PageLogBuilder setCost(long cost) {
            this.cost = cost;
            return this;
        }

        public PageLogBuilder setRestartCount(int restartCount) {
            this.restartCount = restartCount;
            return this;
        }

        public PageLogBuilder setResourceId(long resourceId) {
            this.resourceId = resourceId;
            return this;
        }

        public PageLogBuilder addStageCost(String stage, long cost) {
            stageCosts.put(stage, cost);
            return this;
        }

        String build() {
            StringBuilder sb = new StringBuilder();
            sb.append("PAGE:").append(page).append("|COST:").append(cost).append("|RESTART:").append(restartCount);
            if (resourceId != -1L) {
                sb.append("|RES_ID:").append(resourceId);
            }
            for (Map.Entry<String, Long> stage : stageCosts.entrySet()) {
                sb.append("|STAGE_").append(stage.getKey()).append(':').append(stage.getValue());
            }
            return sb.toString();
        }
    }

    public static void sendLog(PageLogBuilder builder) {
        LegacyLogger.logRealMessage(LogDef.LogType.PAGE_LOAD.name(), builder.build(), 0);
    }
}
