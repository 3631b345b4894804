/*
 * Builds one typed log bean per reported action, stamps it with shared user, device and app fields
 * through fillCommonFields, and hands it on. logEvent sends through LogDispatcher.send, while the
 * other reporters write through LogWriter.write. fillCommonFields sets the timestamp to the
 * current time, so reporters that accept an explicit time apply it after the fill. Music
 * operations expand into one MusicOperationLog per track. The save* helpers only store a value in
 * the appconfig section and build no log.
 */
package cn.zenrevik.base.log.sevicelevel;

import android.os.Build;
import android.os.SystemClock;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.sevicelevel.bean.AppLog;
import cn.zenrevik.base.log.sevicelevel.bean.BaseLog;
import cn.zenrevik.base.log.sevicelevel.bean.CloudLog;
import cn.zenrevik.base.log.sevicelevel.bean.EventLog;
import cn.zenrevik.base.log.sevicelevel.bean.LogJsonUtils;
import cn.zenrevik.base.log.sevicelevel.bean.LoginLog;
import cn.zenrevik.base.log.sevicelevel.bean.MusicBagLog;
import cn.zenrevik.base.log.sevicelevel.bean.MusicOperationLog;
import cn.zenrevik.base.log.sevicelevel.bean.PageLog;
import cn.zenrevik.base.log.sevicelevel.bean.PageIdLog;
import cn.zenrevik.base.log.sevicelevel.bean.PageLogExt;
import cn.zenrevik.base.log.sevicelevel.bean.SimpleLog;
import cn.zenrevik.base.log.sevicelevel.bean.UserClickLog;
import cn.zenrevik.base.util.AppInfo2;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.VipInfoUtil;
import cn.zenrevik.core.messagemgr.MessageObserver;
import cn.zenrevik.unkeep.base.utils.IpInfo;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoServiceHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Static service-level reports (app, page, click, music operation ...). ServiceLogManager also
 * keeps one instance registered on MessageManager as an observer.
 */
public class LogReporter implements MessageObserver {
    /**
     * Reads the stored login uid with "0" as the fallback argument; fillCommonFields uses it only
     * when the user status reads 0.
     */
    private static String getLoginUid() {
        return ConfMgr.getString("", "login_uid", "0");
    }

    /**
     * Unlike the other reporters, this goes through LogDispatcher.send rather than LogWriter.write
     * and reports no result.
     */
    public static void logEvent(String eventName) {
        EventLog log = new EventLog();
        log.setEventName(eventName);
        fillCommonFields(log);
        LogDispatcher.send(log);
    }

    /**
     * Passes -1 for both time and duration, so the checks for values above 0 skip them: the log
     * keeps the fill time and carries no duration.
     */
    public static boolean logAppEvent(AppLog.LogType logType) {
        return logAppEventWithDuration(logType, -1L, -1L);
    }

    /**
     * Returns whatever LogWriter.write reports; time and duration are applied only when they are
     * above 0.
     */
    public static boolean logAppEventWithDuration(AppLog.LogType logType, long time, long duration) {
        AppLog log = new AppLog();
        log.setLogType(logType);
        // Only Start events record SystemClock.uptimeMillis, the milliseconds since boot without
        // deep sleep.
        if (logType == AppLog.LogType.Start) {
            log.setStartUptime(SystemClock.uptimeMillis());
        }
        fillCommonFields(log);
        // Must follow fillCommonFields, which would otherwise overwrite it with the current time;
        // for example, time 1500 leaves timeMillis at 1500.
        if (time > 0) {
            log.setTimeMillis(time);
        }
        if (duration > 0) {
            // A duration is kept only for Hide or Exit; for any other type it is dropped without
            // notice.
            switch (logType) {
                case Hide:
                    log.setHideDuration(duration);
                    break;
                case Exit:
                    log.setExitDuration(duration);
                    break;
            }
        }
        boolean ret = LogWriter.write(log);
        return ret;
    }

    /**
     * The first argument is stored as the event name and the second as the click tag.
     */
    public static void logClickEvent(String clickTag, String param) {
        UserClickLog log = new UserClickLog();
        log.setEventName(clickTag);
        log.setClickTag(param);
        fillCommonFields(log);
        LogWriter.write(log);
    }

    /**
     * The map is stored as given, and UserClickLog.describe later reads a fixed set of keys from
     * it.
     */
    public static void logClickEventWithExtras(String eventName, String id, Map<String, String> jsonParam) {
        UserClickLog log = new UserClickLog();
        log.setEventName(eventName);
        log.setClickTag(id);
        log.extras = jsonParam;
        fillCommonFields(log);
        LogWriter.write(log);
    }

    public static void logCloudEvent(CloudLog.LogType logType) {
        CloudLog log = new CloudLog();
        log.setLogType(logType);
        fillCommonFields(log);
        LogWriter.write(log);
    }

    public static void logSimpleEvent(String eventName) {
        SimpleLog log = new SimpleLog();
        log.setEventName(eventName);
        fillCommonFields(log);
        LogWriter.write(log);
    }

    public static void logLoginEvent(LoginLog.LogType logType, String name) {
        LoginLog log = new LoginLog();
        log.setLogType(logType);
        log.setDetail(name);
        fillCommonFields(log);
        LogWriter.write(log);
    }

    public static void logMusicBagEvent(MusicBagLog.LogType logType, String pageFrom, Music music) {
        MusicBagLog log = new MusicBagLog();
        log.setLogType(logType);
        log.setPageFrom(pageFrom);
        log.setMusic(music);
        fillCommonFields(log);
        LogWriter.write(log);
    }

    /**
     * Wraps the single track in a one-element list, so single and batch operations share the same
     * loop.
     */
    public static void logMusicOperation(MusicOperationLog.OperationType type, Music music, MusicList musicList, int musicIndex) {
        List<Music> musicList1 = new ArrayList<>();
        musicList1.add(music);
        logMusicOperations(type, musicList1, musicList, musicIndex);
    }

    /**
     * Each track gets its own log with the same type, list and index; an empty collection writes
     * nothing.
     */
    public static void logMusicOperations(MusicOperationLog.OperationType type, Collection<Music> musicList, MusicList list, int mindex) {
        for (Music music : musicList) {
            MusicOperationLog log = new MusicOperationLog();
            log.setMusic(music);
            log.setOperationType(type);
            log.setMusicList(list);
            log.setIndex(mindex);
            logOperationEvent(log);
        }
    }

    public static void logOperationEvent(PageIdLog log) {
        // Overwrites any page id already set on the bean with the current one from
        // tracking.ConfigManager.
        log.setPageId(tracking.ConfigManager.getInstance().getPageId());
        fillCommonFields(log);
        LogWriter.write(log);
    }

    /**
     * showTimeMillis of -1 keeps the fill time, and any other value, including 0, replaces it; a
     * positive duration is kept only for PageOut.
     */
    public static void logPageEvent(PageLog.LogType logType, String pageId, String pageSrc, long showTimeMillis, long duration, String startSource) {
        PageLog log = new PageLog();
        log.setPageId(pageId);
        log.setLogType(logType);
        log.setPageSrc(pageSrc);
        log.setStartSource(startSource);
        fillCommonFields(log);
        if (showTimeMillis != -1) {
            log.setTimeMillis(showTimeMillis);
        }
        if (duration > 0) {
            switch (logType) {
                case PageOut:
                    log.setDuration(duration);
                    break;
            }
        }
        LogWriter.write(log);
    }

    /**
     * Passes -1 for the show time and the duration, so the log keeps the fill time and has no
     * duration.
     */
    public static void logPageEventSimple(PageLog.LogType logType, String pageId, String pageSrc, String startSource) {
        logPageEvent(logType, pageId, pageSrc, -1L, -1L, startSource);
    }

    public static void logPageExtEvent(PageLogExt.LogType logType, String pageSrc, String pageId, String elemId, String elemName, long eventTime, String startSource) {
        PageLogExt log = new PageLogExt();
        log.setLogType(logType);
        log.pageSrc = pageSrc;
        log.elemId = elemId;
        log.elemName = elemName;
        log.pageId = pageId;
        // Converts milliseconds to whole seconds by integer division, so 2500 becomes 2.
        log.eventTime = eventTime / 1000;
        log.startSource = startSource;
        fillCommonFields(log);
        LogWriter.write(log);
    }

    public static void logMediaEvent(String mediType, String mediaId, String pageId, String elemId, String elemName, int player_location, String startSource) {
        LogJsonUtils log = new LogJsonUtils();
        log.mediaType = mediType;
        log.mediaId = mediaId;
        log.elemId = elemId;
        log.elemName = elemName;
        log.pageId = pageId;
        log.playerLocation = player_location;
        log.startSource = startSource;
        fillCommonFields(log);
        LogWriter.write(log);
    }

    /**
     * Leaves playerLocation and startSource at their defaults.
     */
    public static void logMediaEventSimple(String mediType, String mediaId, String pageId, String elemId, String elemName) {
        LogJsonUtils log = new LogJsonUtils();
        log.mediaType = mediType;
        log.mediaId = mediaId;
        log.elemId = elemId;
        log.elemName = elemName;
        log.pageId = pageId;
        fillCommonFields(log);
        LogWriter.write(log);
    }

    public static void fillCommonFields(BaseLog log) {
        // A null log is ignored without error.
        if (log == null) {
            return;
        }
        int uid = UserInfoServiceHolder.getInstance().getUserStatus();
        // A non-zero status is used as the ui; a zero status is resolved from the stored login uid
        // at the end of this method.
        if (uid != 0) {
            log.setUi("" + uid);
        }
        // Replaces any time set before this call, which is why callers apply explicit times
        // afterwards.
        log.setTimeMillis(System.currentTimeMillis());
        log.setVersion(AppInfo2.installPrefix);
        log.setSrc(AppInfo2.apkName);
        log.setVersion(AppInfo2.installPrefix);
        log.setFrom(AppInfo2.apkName);
        log.setNeType(NetworkStateUtil.getNetworkName());
        log.setIp(IpInfo.ip);
        log.setPackTime(AppConfig.getBuildDate());
        log.setCpu(AppInfo2.getCpuHardware());
        log.setDeviceId(AppInfo2.getDeviceId());
        // Joins manufacturer, model and device with single spaces.
        log.setDeviceModel(new StringBuilder(Build.MANUFACTURER).append(" ").append(Build.MODEL).append(" ").append(Build.DEVICE).toString());
        log.setOsVersion(Build.VERSION.RELEASE);
        log.setImei(AppInfo2.loadAndroidIdAsDeviceId());
        log.setRandomId(AppInfo2.loadAndroidIdAsDeviceId());
        // Formatted as width "x" height, for example 1080x2340.
        log.setRequestRate(AppInfo2.screenWidth + "x" + AppInfo2.screenHeight);
        log.setDeviceType(AppConfig.getProductName());
        log.setMemory("" + AppInfo2.readTotalMemory());
        log.setUid(AppInfo2.getAppUid());
        log.setAndroidId(AppInfo2.getAndroidId());
        log.setActCode(tracking.ConfigManager.getInstance().getActCode());
        log.setVipType(VipInfoUtil.getVipType());
        // Runs after getActCode, so this log carries the act code as it stood before the refresh.
        tracking.ConfigManager.getInstance().refresh();
        // The location fields are fixed: empty province, city and district, and "0" for location
        // and locationExtra.
        log.setProvince("");
        log.setCity("");
        log.setDistrict("");
        log.setLocation("0");
        log.setLocationExtra("0");
        // Runs last so that it fills ui only when the user status was 0.
        if (uid == 0) {
            log.setUi(getLoginUid());
        }
    }

    /**
     * Each save helper writes to the appconfig section and passes false as the last argument.
     */
    public static void saveRunningTime(long time) {
        ConfMgr.putLong("appconfig", "key_kuwo_running_time", time, false);
    }

    public static void savePageShowTime(long time) {
        ConfMgr.putLong("appconfig", "key_kuwo_page_show_time", time, false);
    }

    public static void saveCurrentPage(String pageName) {
        ConfMgr.putString("appconfig", "key_current_page", pageName, false);
    }
}
