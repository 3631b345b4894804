/*
 * Builds and sends one SEARCHSONG log line per search. sendSearchLog reads the shared singleton
 * state and gives the SearchMode constant a fresh search tag when the mode key or keyword changes.
 * It takes the search source from ConfigManager, defaulting to active, and calls logSearch.
 * buildAndSendLog then records the keyword and recomputes the static searchNum from uid, encoded
 * key and the current hour. It joins pipe-separated fields, including any tips set earlier, and
 * hands the line to LogSender. reset clears the shared keyword, mode, tips and searchNum.
 */
package cn.zenrevik.base.log;

import android.text.TextUtils;

import cn.zenrevik.base.log.LogDef.LogType;
import cn.zenrevik.base.util.AppInfo2;
import tracking.ConfigManager;

import java.net.URLEncoder;

public class SearchConvertLog {
    /**
     * One hour in milliseconds; it buckets time so searchNum stays the same for one uid and key
     * within a clock hour.
     */
    private static long INTERVAL = 3600000;
    private static SearchConvertLog instance;
    /**
     * Static and overwritten by every buildAndSendLog. It starts as an empty string but becomes
     * null after reset.
     */
    public static String searchNum = "";
    private String keyword = "";
    private SearchMode searchMode;
    private SearchStatInfo tips;

    public enum HotwordType {
        playlist,
        album,
        link,
        singer,
        assort,
        common,
        radio
    }

    /**
     * Always true, so buildAndSendLog always builds and sends.
     */
    private boolean isEnabled() {
        return true;
    }

    /**
     * The raw key is concatenated with the uid and the current millisecond time. Unlike searchNum,
     * it is not URL-encoded and not bucketed, so two calls a millisecond apart differ.
     */
    public static String buildSearchNum(String key) {
        StringBuilder sb = new StringBuilder();
        sb.append(AppInfo2.getAppUid());
        sb.append(key);
        sb.append(System.currentTimeMillis());
        return sb.toString();
    }

    private SearchConvertLog() {
    }

    public static SearchConvertLog getInstance() {
        // Created lazily on first use; every static method here works on this one instance's
        // keyword, mode and tips.
        if (instance == null) {
            instance = new SearchConvertLog();
        }
        return instance;
    }

    public static void sendSearchLog(String key, SearchMode searchMode) {
        // A null key is logged and dropped before any state changes. searchMode, by contrast, is
        // dereferenced without a check.
        if (key == null) {
            KwLogger.error("SearchConvertLog", "sendSearchLog key null");
            return;
        }
        SearchMode currentMode = getInstance().getSearchMode();
        String lastKeyword = getInstance().getKeyword();
        // A new tag is made only when the mode key or the keyword changes, so repeating the same
        // search keeps its SEARCHNO. searchMode must not be null.
        if (currentMode == null || !currentMode.getKey().equals(searchMode.getKey()) || lastKeyword == null || !lastKeyword.equals(key)) {
            // SearchMode is an enum, so this tag is stored on the shared constant and every holder
            // of that constant sees it. It is later written as the SEARCHNO field.
            searchMode.setTag(buildSearchNum(key));
            getInstance().setSearchMode(searchMode);
        }
        SearchFrom searchFrom = ConfigManager.getInstance().getSearchFrom();
        if (searchFrom == null) {
            KwLogger.debug("SearchConvertLog", "sendSearchLog searchFrom null");
            searchFrom = SearchFrom.active;
        }
        // For these enum constants toString gives the constant name, for example "ARTIST", which
        // becomes the SEARCHMODE field.
        getInstance().logSearch(key, searchMode.toString(), searchFrom);
    }

    /**
     * Any exception, such as one from URL encoding, is caught and printed, and then no line is
     * sent for that search.
     */
    private void buildAndSendLog(String key, String searchModeTag, SearchFrom searchFrom, String type) {
        String fromName;
        try {
            if (isEnabled()) {
                // Stored before sending, so the next sendSearchLog compares its key against this
                // one.
                this.keyword = key;
                if (searchFrom == SearchFrom.hotword) {
                    fromName = searchFrom.name();
                } else if (searchFrom != null) {
                    fromName = searchFrom.name();
                } else {
                    fromName = "";
                }
                // Only searchNum uses the encoded form; for example "a b" becomes "a+b". The SKEY
                // and KEY fields carry the raw key.
                String encodedKey = URLEncoder.encode(key, "UTF-8");
                StringBuilder sb = new StringBuilder();
                sb.append(AppInfo2.getAppUid());
                sb.append(encodedKey);
                // Hour bucket: a time of 7,200,000 ms gives 2, so repeated searches of one key
                // within an hour share searchNum.
                sb.append(System.currentTimeMillis() / INTERVAL);
                searchNum = sb.toString();
                // Resulting shape: SNUM:…|SKEY:…|SEARCHMODE:…|KEY:…|TIME:…|SEARCHNO:…, then source
                // fields, optional tips fields and |UID:….
                StringBuilder logLine = new StringBuilder(1024);
                logLine.append("SNUM:");
                logLine.append(searchNum);
                logLine.append("|SKEY:");
                logLine.append(key);
                logLine.append("|SEARCHMODE:");
                logLine.append(searchModeTag);
                logLine.append("|KEY:");
                logLine.append(key);
                logLine.append("|TIME:");
                logLine.append(System.currentTimeMillis());
                logLine.append("|SEARCHNO:");
                logLine.append(getSearchModeTag());
                // type is joined straight after the source name with no separator. It is null from
                // logSearch, the only caller, so just "hotword" appears, and the hotword type is
                // always "common".
                if (searchFrom == SearchFrom.hotword) {
                    logLine.append("|SEARCHFROM:");
                    logLine.append(searchFrom.name());
                    if (!TextUtils.isEmpty(type)) {
                        logLine.append(type);
                    }
                    logLine.append("|SEARCH_HOTWORD_TYPE:");
                    logLine.append(HotwordType.common.name());
                } else if (searchFrom != null) {
                    logLine.append("|SEARCHFROM:");
                    logLine.append(searchFrom.name());
                }
                // Tips stay set until setTips or reset replaces them, so they appear on every
                // later search line. The origin is written only when it is non-empty.
                if (this.tips != null) {
                    if (!TextUtils.isEmpty(this.tips.origin)) {
                        logLine.append("|TIPS_ORIGIN:");
                        logLine.append(this.tips.origin);
                    }
                    logLine.append("|TIPS_COUNNT:");
                    logLine.append(this.tips.count);
                    logLine.append("|TIPS_POSITION:");
                    logLine.append(this.tips.position);
                }
                StringBuilder uidPart = new StringBuilder();
                uidPart.append("|UID:");
                uidPart.append(AppInfo2.getAppUid());
                logLine.append(uidPart.toString());
                LogSender.send(LogType.SEARCHSONG.name(), logLine.toString(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reset() {
        // Sets searchNum to null rather than its initial empty string, and clears the mode so the
        // next sendSearchLog always builds a new tag.
        searchNum = null;
        this.keyword = "";
        this.searchMode = null;
        this.tips = null;
    }

    public String getKeyword() {
        return this.keyword;
    }

    public String getSearchModeTag() {
        SearchMode mode = this.searchMode;
        // An empty SEARCHNO is written when no mode has been stored yet.
        return mode == null ? "" : mode.getTag();
    }

    public String getSearchNum() {
        return searchNum;
    }

    public SearchMode getSearchMode() {
        return this.searchMode;
    }

    public String getSearchModeName() {
        SearchMode mode = this.searchMode;
        if (mode == null) {
            // Falls back to the ALL name when no mode is stored.
            return SearchMode.ALL.toString();
        }
        return mode.toString();
    }

    public void logSearch(String keyword, String searchModeTag, SearchFrom searchFrom) {
        buildAndSendLog(keyword, searchModeTag, searchFrom, null);
    }

    public void setSearchMode(SearchMode searchMode) {
        this.searchMode = searchMode;
    }

    public void setTips(SearchStatInfo tips) {
        this.tips = tips;
    }
}
