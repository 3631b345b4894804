/*
 * Decides whether a log of a given type name may be sent right now, and parses type names and
 * action fields. canSendLog returns false for an empty name and true for activation types. For any
 * other name it asks getSendRule for a numeric rule: ConfMgr "appconfig" keyed by the upper-cased
 * name, defaulting to 5 for listed types and 1 otherwise. It then matches that rule against the
 * current network name. Separately, a once-per-day client log window is kept through two
 * timestamps in ConfMgr section "Log", written by recordSendSuccess and recordSendAttempt.
 */
package cn.zenrevik.base.log;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.util.NetworkStateUtil;

@SuppressLint({"DefaultLocale"})
public final class LogDef {
    // Parsed only by exact constant name. Any of these names counts as activation when it is one
    // of the six listed in isActivationLog.
    enum OldLogType {
        TT_STARTUP,
        TT_DOWN_LYRIC,
        TT_DOWN_PIC,
        TT_DOWN_BIG_PIC,
        TT_DOWN_SONGLIST,
        TT_CLICK_AD,
        TT_USER_LOGIN,
        TT_DOWN_MUSIC,
        TT_SEARCH_MUSIC,
        TT_SEARCH_LRC,
        TT_UPDATE,
        TT_DOWN_SET,
        TT_CLOSE,
        TT_SPEECH_SEARCH,
        TT_GET_SONGURL,
        TT_MENU_CLICK,
        TT_RECO_FP,
        TT_DOWN_USERLIST,
        TT_ACT_SWITCH_SONG,
        TT_AUTHORIZATION,
        TT_CREATE_AZBB_SHORTCUT,
        TT_ACTIVATE,
        TT_SENDCACHEINFO,
        TT_SEND_AUDIOFX_INFO,
        TTRES_PUSH_ACT,
        TT_PLAY_MUSIC,
        TT_NETWORK;
    }

    // Names are matched case-sensitively by valueOf, so AppStart and APP_START are two distinct
    // types with separate handling.
    public enum LogType {
        RING_DATA,
        GAME_HALL,
        HSY_PAGE,
        HSY_PAGE_ERR,
        HSY_PLAY,
        HSY_DLD,
        HSY_SHARE,
        HSY_PLAY_ERR,
        HSY_DLMUSIC_ERR,
        SONG_ERRDATA,
        DECODER_ERRDATA,
        AppStart,
        APP_START,
        ERROR_LOG,
        PLAY,
        LISTPAGE,
        RECOMMPAGE,
        RADIO,
        CLOUD,
        DLMUSIC,
        DOWN_MUSIC,
        UPDATE_CONF_FAIL,
        CACHE,
        PLAY_MUSIC,
        TTRES_AS_LINK,
        TTRES_MUSIC_RESOURCE,
        TTRES_SINGER_PIC_INFO,
        BIGPIC,
        TTRES_START_PIC,
        SMALLPIC,
        TTRES_LYRIC_INFO,
        LYRIC,
        LIST,
        SEARCHPAGE,
        TTRES_SKIN_RANKLIST,
        TTRES_SKIN,
        CRASH,
        TTRES_MV_AS_LINK,
        TTRES_MV_RESOURCE,
        TTRES_WELCOME_CONFIG,
        TTRES_DOWNLOAD_INFO,
        DB_UPDATE4,
        TTRES_DOWN_FILE,
        HSY_BANNER_CLICK,
        HSY_LIST_CLICK,
        WIFI_SHARE,
        SET_RINGTONE,
        DESK_LRC,
        REGISTER,
        LOGIN,
        P2P_DOWN_FILE,
        H5_START,
        KWH5_LOG,
        PAGE_LOAD,
        XPM_FPS,
        CGI_REQUEST,
        WO_UNICOM,
        WO_PAGE_BOTTOM_AD,
        WO_PAGE_BANNER_AD,
        WO_PAGE,
        WO_VERI_S,
        WO_VERI_F,
        WO_SUB_S,
        WO_SUB_F,
        WO_UNSUB_S,
        WO_UNSUB_F,
        WO_PRE_SUB_S,
        WO_PRE_SUB_F,
        WO_UNPRE_SUB_S,
        WO_UNPRE_SUB_F,
        WO_NATIVE_ERROR,
        //搜索日志上报SEARCHSONG
        SEARCHSONG,
        //下载记录
        RD_DOWNLOAD_MUSIC,
        //删除下载
        RD_DELETE_DOWNLOAD,
        //添加到喜欢
        RD_FAVOR_MUSIC,
        //添加到喜欢-本地
        RD_FAVOR_MUSIC_LOCAL,
        //取消喜欢
        RD_UNFAVOR_MUSIC,

        //线免
        XIANMIAN

    }

    // Reads the text after "|ACT:" up to the first following '|'. Only when no '|' follows is '>'
    // tried, then '}'. Example: "A|ACT:PLAY|B" gives "PLAY", and "{A|ACT:OPEN}" gives "OPEN". It
    // returns null if the tag or any end mark is missing.
    public static String getActionName(String log) {
        if (TextUtils.isEmpty(log)) {
            return null;
        }

        int pos = log.indexOf("|ACT:");
        if (pos < 0) {
            return null;
        }
        // Skips the five characters of "|ACT:" so the action starts right after the colon.
        int pos1 = pos + 5;
        int end = log.indexOf("|", pos1);
        if (end < 0) {
            end = log.indexOf(">", pos1);
        }
        if (end < 0) {
            end = log.indexOf("}", pos1);
        }
        if (end < 0) {
            return null;
        }
        return log.substring(pos1, end);
    }

    // Parsing the type uses the exact case of the name, but the config lookup uses its upper-cased
    // form. For "AppStart" the default is 5 and the key read is "APPSTART". A name that is not a
    // LogType still gets a config lookup, with default 1.
    public static long getSendRule(String log) {
        if (TextUtils.isEmpty(log)) {
            return 1;
        }
        long defValid = 1;
        LogType logType = parseLogType(log);
        if (logType == null) {
            return ConfMgr.getLong("appconfig", log.toUpperCase(), defValid);
        }
        switch (logType) {
            case HSY_PAGE:
            case HSY_PAGE_ERR:
            case HSY_PLAY:
            case HSY_DLD:
            case HSY_SHARE:
            case HSY_PLAY_ERR:
            case HSY_DLMUSIC_ERR:
            case HSY_BANNER_CLICK:
            case HSY_LIST_CLICK:
            case SONG_ERRDATA:
            case DECODER_ERRDATA:
            case PLAY_MUSIC:
            case CRASH:
            case ERROR_LOG:
            case AppStart:
            case APP_START:
            case PAGE_LOAD:
            case XPM_FPS:
            case GAME_HALL:
            case TTRES_DOWNLOAD_INFO:
            case DB_UPDATE4:
            case WIFI_SHARE:
            case SET_RINGTONE:
            case RING_DATA:
            case DESK_LRC:
            case WO_UNICOM:
            case WO_PAGE_BOTTOM_AD:
            case WO_PAGE_BANNER_AD:
            case WO_PAGE:
            case WO_VERI_S:
            case WO_VERI_F:
            case WO_SUB_S:
            case WO_SUB_F:
            case WO_UNSUB_S:
            case WO_UNSUB_F:
            case WO_PRE_SUB_S:
            case WO_PRE_SUB_F:
            case WO_UNPRE_SUB_S:
            case WO_UNPRE_SUB_F:
            case WO_NATIVE_ERROR:
            case P2P_DOWN_FILE:
            case RD_DOWNLOAD_MUSIC:
            case RD_DELETE_DOWNLOAD:
            case RD_FAVOR_MUSIC:
            case RD_FAVOR_MUSIC_LOCAL:
            case RD_UNFAVOR_MUSIC:
            case H5_START:
            case SEARCHSONG:
            case CGI_REQUEST:
            case DOWN_MUSIC:
            case KWH5_LOG:
                // In canSendLog, 5 means send on any network.
                defValid = 5;
                break;
            default:
                break;
        }
        return ConfMgr.getLong("appconfig", log.toUpperCase(), defValid);
    }

    // The comparison ignores case, so "error_log" matches. A null argument throws, because the
    // method is called on the argument itself.
    public static boolean isErrorLog(String log) {
        return log.equalsIgnoreCase(LogType.ERROR_LOG.name());
    }

    public static boolean shouldSendClientLog() {
        // 86400000 ms is 24 hours since the last recorded success. If no success was ever stored,
        // the default 0 makes the difference huge and the method returns true.
        if (System.currentTimeMillis() - ConfMgr.getLong("Log", "last_send_clientlog_suc_time", 0L) < 86400000L) {
            return false;
        }
        return true;
    }

    // Rule meanings as coded: 1 never sends, 2 sends only on 2G, 3 on 2G or 3G, 4 only on WIFI,
    // and 5 on any network. Any other value means no send.
    public static boolean canSendLog(String log) {
        boolean allowed;
        if (TextUtils.isEmpty(log)) {
            return false;
        }
        // Activation types skip the config rule and the network check altogether.
        if (isActivationLog(log)) {
            return true;
        }
        long rule = getSendRule(log);
        if (rule == 1) {
            return false;
        }
        // The network name is upper-cased before comparison, so "wifi" from NetworkStateUtil
        // matches "WIFI".
        String type = NetworkStateUtil.getNetworkName().toUpperCase();
        if (rule == 2) {
            if (type.equals("2G")) {
                allowed = true;
            } else {
                allowed = false;
            }
            return allowed;
        } else if (rule == 3) {
            return type.equals("2G") || type.equals("3G");
        } else {
            if (rule == 4) {
                if (type.equals("WIFI")) {
                    allowed = true;
                } else {
                    allowed = false;
                }
                return allowed;
            } else if (rule == 5) {
                return true;
            } else {
                return false;
            }
        }
    }

    public static boolean isActivationLog(String log) {
        OldLogType oldLogType = parseOldLogType(log);
        if (oldLogType == null) {
            return false;
        }
        switch (oldLogType) {
            case TT_ACTIVATE:
            case TT_SENDCACHEINFO:
            case TT_SEND_AUDIOFX_INFO:
            case TTRES_PUSH_ACT:
            case TT_PLAY_MUSIC:
            case TT_NETWORK:
                return true;
            default:
                return false;
        }
    }

    // Membership is by exact parsed type. AppStart counts as important while APP_START does not,
    // and unknown or empty names return false.
    public static boolean isImportantLog(String logType) {
        LogType type = parseLogType(logType);
        if (type == null) {
            return false;
        }
        return type == LogType.AppStart || type == LogType.ERROR_LOG || type == LogType.PLAY || type == LogType.LISTPAGE || type == LogType.RECOMMPAGE || type == LogType.RADIO || type == LogType.CLOUD || type == LogType.DLMUSIC || type == LogType.CACHE || type == LogType.BIGPIC || type == LogType.SMALLPIC || type == LogType.LYRIC || type == LogType.LIST || type == LogType.SEARCHPAGE || type == LogType.REGISTER || type == LogType.LOGIN || type == LogType.CRASH;
    }

    public static LogType parseLogType(String log) {
        if (TextUtils.isEmpty(log)) {
            return null;
        }
        try {
            // valueOf throws IllegalArgumentException for an unknown name. It is caught below and
            // turned into null, so callers treat unknown names as unlisted.
            return LogType.valueOf(log);
        } catch (Exception e) {
            return null;
        }
    }

    public static OldLogType parseOldLogType(String log) {
        if (TextUtils.isEmpty(log)) {
            return null;
        }
        try {
            return OldLogType.valueOf(log);
        } catch (Exception e) {
            return null;
        }
    }

    public static void recordSendSuccess() {
        // This is the timestamp that shouldSendClientLog measures its 24-hour window from.
        ConfMgr.putLong("Log", "last_send_clientlog_suc_time", Long.valueOf(System.currentTimeMillis()), false);
    }

    public static void recordSendAttempt() {
        // Stored under a separate key from the success time, so attempts do not move the window
        // checked in shouldSendClientLog.
        ConfMgr.putLong("Log", "last_send_clientlog_time", Long.valueOf(System.currentTimeMillis()), false);
    }
}
