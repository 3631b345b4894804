/*
 * Turns service-level events into single-line records and hands them to a LogSender, which init
 * creates and starts. logHttpResult condenses an HttpResult and an optional Music into a payload
 * and an error code, then calls logRealMessage. logRealMessage picks the final action, applies a
 * daily cap on error records kept in ConfMgr, and formats the record with buildLogMessage.
 * sendClientLog separately uploads the act.log.out file. Both send paths return false before init
 * has run, because the sender is still null.
 */
package cn.zenrevik.base.log;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.CpuTypeUtils;
import cn.zenrevik.base.util.AppInfo2;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.VipInfoUtil;
import cn.zenrevik.base.utils.KpkUtil;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.base.utils.IpInfo;
import cn.zenrevik.base.log.sevicelevel.LogReporter;

import tracking.ConfigManager;
import device.DeviceIdUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class ServiceLogManager
{
  private LogReporter reporter = null;
  /**
   * Created and started by init; while it is null, logRealMessage and sendClientLog return false.
   */
  private LogSender sender = null;

  @SuppressLint({"SimpleDateFormat"})
  private StringBuilder buildLogMessage(String action, String errorMessage, String realMsg, int subErrCode)
  {
    StringBuilder logStrBuilder = null;
    // An empty action or error text yields null, which logRealMessage reports as a format error.
    if ((TextUtils.isEmpty(action)) || (TextUtils.isEmpty(errorMessage))) {
      return logStrBuilder;
    }

    if (realMsg == null) {
      realMsg = "";
    }

    // A formatting failure leaves the CT field empty instead of aborting the record.
    String date = "";
    try {
      SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS Z");
      date = df.format(new Date(System.currentTimeMillis()));
    } catch (Exception e) {
    }
    boolean debugMode = ConfMgr.getBoolean("ServiceLevel", "LOG_DBG", false);

    // The holder lets the anonymous subscriber, which can capture only final locals, write the
    // user id; call() runs synchronously right here.
    final ServiceLogManager.UserInfoHolder holder = new ServiceLogManager.UserInfoHolder();
    new MessageManager.MessageSubscriber()
    {
      public void call() {
        holder.userId = UserInfoHelper.getUserInfo().getUid();
      }
    }.call();
    logStrBuilder = new StringBuilder();
    // Record layout: a fixed prefix, '<', pipe-separated KEY:value fields, then a closing '>'.
    logStrBuilder.append("2%09<");
    logStrBuilder.append("SRC:");
    logStrBuilder.append(AppInfo2.installPrefix);
    logStrBuilder.append("|ACT:");
    logStrBuilder.append(action);
    logStrBuilder.append("|PROD:");
    logStrBuilder.append("kwcar");
    logStrBuilder.append("|VER:");
    logStrBuilder.append(AppInfo2.formattedVersion);
    logStrBuilder.append("|VER_CODE:");
    logStrBuilder.append(AppInfo2.versionCode);
    logStrBuilder.append("|PLAT:");
    logStrBuilder.append("ar");
    logStrBuilder.append("|FROM:");
    logStrBuilder.append(AppInfo2.apkName);
    logStrBuilder.append("|OLD:");
    logStrBuilder.append(AppInfo2.apkName);
    logStrBuilder.append("|{");
    logStrBuilder.append(AppInfo2.apkName);
    logStrBuilder.append("}");
    // ERR and SUBERR appear only for error-log actions; SUBERR is the err value that
    // logRealMessage received.
    if (LogDef.isErrorLog(action)) {
      logStrBuilder.append("|ERR:");
      logStrBuilder.append(errorMessage);
      logStrBuilder.append("|SUBERR:");
      logStrBuilder.append(subErrCode);
    }
    logStrBuilder.append("|UI:");
    logStrBuilder.append(holder.userId);
    logStrBuilder.append("|UDID:");
    logStrBuilder.append("");
    logStrBuilder.append("|DEVID:");
    logStrBuilder.append(AppInfo2.getDeviceId());
    logStrBuilder.append("|ANDROID_ID:");
    logStrBuilder.append(AppInfo2.getAndroidId());
    logStrBuilder.append("|U:");
    logStrBuilder.append(AppInfo2.getAppUid());
    logStrBuilder.append("|IMEI:");
    logStrBuilder.append(AppInfo2.loadAndroidIdAsDeviceId());
    logStrBuilder.append("|UUID:");
    logStrBuilder.append(AppInfo2.loadAndroidIdAsDeviceId());
    logStrBuilder.append("|Q36:");
    logStrBuilder.append(DeviceIdUtils.getQ36());
    logStrBuilder.append("|DEV:");
    logStrBuilder.append(Build.MANUFACTURER);
    logStrBuilder.append(" ");
    logStrBuilder.append(Build.MODEL);
    logStrBuilder.append(" ");
    logStrBuilder.append(Build.DEVICE);
    logStrBuilder.append("|OSV:");
    logStrBuilder.append(Build.VERSION.RELEASE);
    logStrBuilder.append("|NE:");
    logStrBuilder.append(NetworkStateUtil.getNetworkName());
    logStrBuilder.append("|NE_TYPE:");
    logStrBuilder.append(NetworkStateUtil.getNetworkName());
    logStrBuilder.append("|CT:");
    logStrBuilder.append(date);
    logStrBuilder.append("|CIP:");
    logStrBuilder.append(IpInfo.ip);
    logStrBuilder.append("|PU:");
    logStrBuilder.append(AppInfo2.getAppUid());
    logStrBuilder.append("|DBG:");
    logStrBuilder.append(debugMode ? 1 : 0);
    logStrBuilder.append("|KPK:");
    logStrBuilder.append(KpkUtil.isSupported());
    logStrBuilder.append("|RELEASE_DATA:");
    logStrBuilder.append(AppConfig.getBuildDate());
    logStrBuilder.append("|GIT_INFO:");
    logStrBuilder.append(AppConfig.getReleaseTag());
    logStrBuilder.append("|GIT_TIME:");
    logStrBuilder.append(AppConfig.getBuildTimestamp());

    logStrBuilder.append("|CHANNEL:");
    logStrBuilder.append(AppConfig.getChannelName());

    logStrBuilder.append("|PRODUCT:");
    logStrBuilder.append(AppConfig.getPackageAlias());
    logStrBuilder.append("|REPT:");
    logStrBuilder.append(AppConfig.isNetworkFeatureEnabled() ? "APK" : "SDK");

    logStrBuilder.append("|VIP_TYPE:");
    logStrBuilder.append(VipInfoUtil.getVipType());

    logStrBuilder.append("|CAR_MODEL:");
    logStrBuilder.append(App.getInstance().getAppKey());

    logStrBuilder.append("|DEVTYPE:");
    logStrBuilder.append(AppConfig.getProductName());

    logStrBuilder.append("|CPU:");
    logStrBuilder.append(CpuTypeUtils.getAbiFlags());

    logStrBuilder.append("|ACT_CODE:");
    logStrBuilder.append(ConfigManager.getInstance().getActCode());

    logStrBuilder.append("|PACKAGESIGN:");
    logStrBuilder.append(AppInfo2.getSignatureSha1());

    // The location is refreshed in ConfigManager, but the record carries empty province, city and
    // district fields and LOC 0;0.
    ConfigManager.getInstance().updateLocation();
    KwLogger.info("LogMgrImpl", "log location null");
    logStrBuilder.append("|PROVINCE:");
    logStrBuilder.append("");
    logStrBuilder.append("|CITY:");
    logStrBuilder.append("");
    logStrBuilder.append("|DISTRICT:");
    logStrBuilder.append("");
    logStrBuilder.append("|LOC:");
    logStrBuilder.append("0");
    logStrBuilder.append(";");
    logStrBuilder.append("0");
    // A null page id becomes an empty field.
    String pageId = ConfigManager.getInstance().getPageId() != null ? ConfigManager.getInstance().getPageId() : "";
    logStrBuilder.append("|PAGE_ID:");
    logStrBuilder.append(pageId);

    if (!TextUtils.isEmpty(realMsg)) {
      logStrBuilder.append("|");
      // Newlines become '@' so the record stays on one line.
      logStrBuilder.append(realMsg.replace("\n", "@"));
    }

    logStrBuilder.append(">");

    return logStrBuilder;
  }

  /**
   * Reuses an existing sender but starts it on every call, and replaces the reporter each time.
   */
  public void init() {
    if (this.sender == null) {
      this.sender = new LogSender();
    }
    this.sender.start();

    this.reporter = new LogReporter();
    MessageManager.getInstance().unregisterSubscriber(new MessageManager.MessageSubscriber()
    {
      public void call() {
        MessageManager.getInstance().addTypedObserver(MessageType.seekType, ServiceLogManager.this.reporter);
      }
    });
  }

  public boolean logHttpResult(String action, HttpResult hr, Music music) {
    // A missing action or result sends nothing and returns false; music may be null.
    if ((TextUtils.isEmpty(action)) || (hr == null)) {
      return false;
    }

    StringBuilder sb = new StringBuilder();
    sb.append("TIP:").append(hr.targetIP).append("|SIP:").append(hr.serverIP);
    sb.append("|PROXY:").append(hr.proxy).append("|SERVER:").append(hr.serverIP);
    sb.append("|SIZE:");
    sb.append("|DURATION:").append(hr.timeConnect).append(",").append(hr.timeRead);
    sb.append("|H:").append("|CANCEL:");
    sb.append("|REH:").append("|RESUBERR:").append(hr.errorDescribe);
    sb.append("|REDURATION:").append("|NA:").append(music == null ? "" : music.name);
    sb.append("|AR:").append(music == null ? "" : music.artist);
    sb.append("|AL:").append(music == null ? "" : music.album);
    // Without music, the RID field is -1 and the name, artist and album fields are empty.
    sb.append("|RID:").append(music == null ? "-1" : Long.valueOf(music.rid));
    sb.append("|EXTRA:");
    sb.append("|DES:").append(hr.errorDescribe);

    LegacyLogger.info("LogMgrImpl", "[logRealMsg] servicelevel hr.code=" + hr.code);

    // Maps the HTTP code to an error code. 0 becomes 6, 404 stays 404, other codes from 400 to 599
    // become 99, and anything else, including negatives and 200, becomes 0. For example, 503 gives
    // 99, which is not in logRealMessage's exempt list.
    int errCode = 0;
    int httpCode = hr.code;
    if (httpCode >= 0) {
      if (httpCode == 0)
        errCode = 6;
      else if (httpCode == 404)
        errCode = 404;
      else if ((httpCode >= 400) && (httpCode < 600)) {
        errCode = 99;
      }
    }
    return logRealMessage(action, sb.toString(), errCode);
  }

  public boolean logRealMessage(String action, String realMsg, int err) {
    // An action is required; a null message is treated as empty.
    if (TextUtils.isEmpty(action)) {
      LegacyLogger.warn("LogMgrImpl", "[logRealMsg] bad params");
      return false;
    }

    if (realMsg == null) {
      realMsg = "";
    }

    // init must have run first.
    if (this.sender == null) {
      LegacyLogger.warn("LogMgrImpl", "[logRealMsg] log sender has not been prepared");
      return false;
    }

    // Daily cap on error records, default 30; the running count and the window start are stored in
    // ConfMgr.
    long maxErrorLogNum = ConfMgr.getLong("appconfig", "ERROR_LOG_COUNT", 30L);
    long errorLogNum = 0L;
    long totalErrorLogNum = ConfMgr.getLong("appconfig", "error_log_num", 0L);
    String realAction;
    // These error codes, and any action LogDef doesn't mark important, skip the cap and keep their
    // action. The stored count is still carried, so an action that is itself an error type is
    // counted below.
    if (((err == 0) || (err == 2) || (err == 3) || (err == 4) || (err == 903) || (err == 404) || (err == 5) || (err == 101)) || (!LogDef.isImportantLog(action)))
    {
      errorLogNum = totalErrorLogNum;
      realAction = action;
    }
    else {
      long lastErrorLogTime = ConfMgr.getLong("appconfig", "error_log_last_time", 0L);
      long now = System.currentTimeMillis();
      // the error log counter is reset once a day
      if (now - lastErrorLogTime >= 86400000L) {
        // After 24 hours (86400000 ms), the stored count and window start are reset, and this
        // record counts from 0.
        ConfMgr.putLong("appconfig", "error_log_num", 0L, false);
        ConfMgr.putLong("appconfig", "error_log_last_time", System.currentTimeMillis(), false);
      } else {
        errorLogNum = totalErrorLogNum;
      }

      // Example with the default 30: a stored count of 30 still turns the record into ERROR_LOG
      // and stores 31; a stored count of 31 keeps the original action.
      if (errorLogNum <= maxErrorLogNum) {
        realAction = LogDef.LogType.ERROR_LOG.name();
      }
      else {
        realAction = action;
      }
    }

    String errorMessage;
    if (LogDef.isErrorLog(realAction))
    {
      // Error code 999 appends TO to the error text.
      if (err == 999) {
        errorMessage = new StringBuilder().append(action).append("TO").toString();
      }
      else {
        errorMessage = action;
      }
      // Stores the count read above plus one, counting this record.
      ConfMgr.putLong("appconfig", "error_log_num", 1L + errorLogNum, false);
      // Reachable only when the action was already an error type and the count is over the cap;
      // the payload becomes a limit marker and the window start moves to now.
      if (errorLogNum > maxErrorLogNum) {
        ConfMgr.putLong("appconfig", "error_log_last_time", System.currentTimeMillis(), false);
        realMsg = new StringBuilder().append("LIMIT:").append(maxErrorLogNum).toString();
        errorMessage = "EXLIMIT";
      }
    } else {
      // Non-error actions are sent only if LogDef allows that action.
      if (!LogDef.canSendLog(realAction))
      {
        LegacyLogger.info("LogMgrImpl", new StringBuilder().append("[logRealMsg] 不需要记录日志：").append(realAction).toString());
        return false;
      }
      // result is not used
      realAction.equals(LogDef.LogType.PLAY_MUSIC.name());
      errorMessage = action;
    }

    // err is passed through as the sub-error code.
    StringBuilder logStrBuilder = buildLogMessage(realAction, errorMessage, realMsg, err);

    if (logStrBuilder == null) {
      LegacyLogger.warn("LogMgrImpl", "[logRealMsg] format error");
      return false;
    }

    String logStr = logStrBuilder.toString();

    return this.sender.sendMessage(logStr, false);
  }

  public boolean sendClientLog() {
    if (this.sender == null) {
      LegacyLogger.info("LogMgrImpl", "[sendClientLog] sender is null");
      return false;
    }
    // The file is act.log.out inside the directory DirectoryUtils returns for id 11.
    File logFile = new File(DirectoryUtils.getDirectory(11) + "act.log.out");

    // A missing or empty file is not sent.
    if ((!logFile.exists()) || (logFile.length() == 0L)) {
      LegacyLogger.info("LogMgrImpl", "[sendClientLog] file not exists or empty");
      return false;
    }

    if (!LogDef.shouldSendClientLog()) {
      LegacyLogger.info("LogMgrImpl", "[sendClientLog] has send client log in one day");
      return false;
    }

    // Recorded before sending, so a send that then fails still counts for LogDef's gate.
    LogDef.recordSendAttempt();

    LegacyLogger.info("LogMgrImpl", "[sendClientLog] create thread to send client log");

    return this.sender.sendFile(logFile);
  }

  /**
   * Mutable box for the user id read in buildLogMessage; userId stays 0 if the subscriber does not
   * set it.
   */
  private class UserInfoHolder
  {
    public int userId;

    private UserInfoHolder()
    {
    }
  }
}
