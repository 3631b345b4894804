package cn.zenrevik.base.log;

import android.text.TextUtils;

import cn.zenrevik.base.log.LogDef.LogType;
import cn.zenrevik.base.util.AppInfo2;
import tracking.ConfigManager;

import java.net.URLEncoder;

/**
 * Single shared instance, created on the first getInstance() call. It holds the current keyword,
 * mode and tips that every search log line is built from.
 */
public class SearchConvertLog {
    /**
     * One hour in ms, the time bucket used in searchNum.
     */
    private static long INTERVAL = 3600000;
    private static SearchConvertLog instance;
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

    private boolean isEnabled() {
        return true;
    }

    /**
     * Parts are joined without separators: uid, raw key, then current time in ms.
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
        if (instance == null) {
            instance = new SearchConvertLog();
        }
        return instance;
    }

    public static void sendSearchLog(String key, SearchMode searchMode2) {
        if (key == null) {
            KwLogger.error("SearchConvertLog", "sendSearchLog key null");
            return;
        }
        SearchMode searchMode3 = getInstance().getSearchMode();
        String keyword2 = getInstance().getKeyword();
        // A new tag is made only when the mode key or the keyword changes, so repeating the same
        // search keeps its SEARCHNO. searchMode2 must not be null.
        if (searchMode3 == null || !searchMode3.getKey().equals(searchMode2.getKey()) || keyword2 == null || !keyword2.equals(key)) {
            // The tag is stored on the shared enum constant, so it is visible to every user of
            // that mode.
            searchMode2.setTag(buildSearchNum(key));
            getInstance().setSearchMode(searchMode2);
        }
        SearchFrom searchFrom = ConfigManager.getInstance().getSearchFrom();
        if (searchFrom == null) {
            KwLogger.debug("SearchConvertLog", "sendSearchLog searchFrom null");
            // A missing source is logged as an active search.
            searchFrom = SearchFrom.active;
        }
        // The mode's enum name, such as "ALL", goes into SEARCHMODE; the tag goes into SEARCHNO
        // through getSearchModeTag().
        getInstance().logSearch(key, searchMode2.toString(), searchFrom);
    }

    private void buildAndSendLog(String key, String searchModeTag, SearchFrom searchFrom, String type) {
        String encode;
        String str = key;
        try {
            if (isEnabled()) {
                // The keyword is recorded before sending, so the next sendSearchLog compares
                // against it.
                this.keyword = str;
                if (searchFrom == SearchFrom.hotword) {
                    encode = searchFrom.name();
                } else if (searchFrom != null) {
                    encode = searchFrom.name();
                } else {
                    encode = "";
                }
                // SNUM uses the URL-encoded key, while SKEY and KEY use the raw key. For uid "u1"
                // and key "a b" at hour bucket 480000, SNUM is "u1a+b480000". The same key within
                // the same clock hour gives the same SNUM.
                String encode2 = URLEncoder.encode(str, "UTF-8");
                StringBuilder sb = new StringBuilder();
                sb.append(AppInfo2.getAppUid());
                sb.append(encode2);
                sb.append(System.currentTimeMillis() / INTERVAL);
                searchNum = sb.toString();
                StringBuilder sb2 = new StringBuilder(1024);
                sb2.append("SNUM:");
                sb2.append(searchNum);
                sb2.append("|SKEY:");
                sb2.append(str);
                sb2.append("|SEARCHMODE:");
                sb2.append(searchModeTag);
                sb2.append("|KEY:");
                sb2.append(str);
                sb2.append("|TIME:");
                sb2.append(System.currentTimeMillis());
                sb2.append("|SEARCHNO:");
                sb2.append(getSearchModeTag());
                if (searchFrom == SearchFrom.hotword) {
                    sb2.append("|SEARCHFROM:");
                    sb2.append(searchFrom.name());
                    if (!TextUtils.isEmpty(type)) {
                        // Appended straight after the source name with no separator; logSearch
                        // always passes null, so nothing is added here through it.
                        sb2.append(type);
                    }
                    sb2.append("|SEARCH_HOTWORD_TYPE:");
                    sb2.append(HotwordType.common.name());
                } else if (searchFrom != null) {
                    sb2.append("|SEARCHFROM:");
                    sb2.append(searchFrom.name());
                }
                // Tips stay in every line until setTips or reset replaces them.
                if (this.tips != null) {
                    if (!TextUtils.isEmpty(this.tips.origin)) {
                        sb2.append("|TIPS_ORIGIN:");
                        sb2.append(this.tips.origin);
                    }
                    sb2.append("|TIPS_COUNNT:");
                    sb2.append(this.tips.count);
                    sb2.append("|TIPS_POSITION:");
                    sb2.append(this.tips.position);
                }
                StringBuilder sb3 = new StringBuilder();
                sb3.append("|UID:");
                sb3.append(AppInfo2.getAppUid());
                sb2.append(sb3.toString());
                LogSender.send(LogType.SEARCHSONG.name(), sb2.toString(), 0);
            }
        } catch (Exception e) {
            // On any failure the log line is not sent.
            e.printStackTrace();
        }
    }

    public void reset() {
        // After reset getSearchNum() returns null rather than the initial empty string. Tags
        // already set on SearchMode constants are kept.
        searchNum = null;
        this.keyword = "";
        this.searchMode = null;
        this.tips = null;
    }

    public String getKeyword() {
        return this.keyword;
    }

    public String getSearchModeTag() {
        SearchMode searchMode2 = this.searchMode;
        return searchMode2 == null ? "" : searchMode2.getTag();
    }

    public String getSearchNum() {
        return searchNum;
    }

    public SearchMode getSearchMode() {
        return this.searchMode;
    }

    public String getSearchModeName() {
        SearchMode searchMode2 = this.searchMode;
        if (searchMode2 == null) {
            // With no mode set, the name reported is ALL.
            return SearchMode.ALL.toString();
        }
        return searchMode2.toString();
    }

    public void logSearch(String keyword2, String searchModeTag, SearchFrom searchFrom) {
        buildAndSendLog(keyword2, searchModeTag, searchFrom, null);
    }

    public void setSearchMode(SearchMode searchMode2) {
        this.searchMode = searchMode2;
    }

    public void setTips(SearchStatInfo tips2) {
        this.tips = tips2;
    }
}
