/*
 * Older static entry point: its deprecated level methods forward to KwLogger, and its service-log
 * methods forward to one ServiceLogManager created when the class loads. init must run before
 * anything can be sent, because the manager creates its sender there; until then the send methods
 * return false. logHttpResult and logRealMessage also return false, without building anything,
 * when the network is unavailable.
 */
package cn.zenrevik.base.log;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.NetworkStateUtil;

public final class LegacyLogger
{
  private static ServiceLogManager logManager = new ServiceLogManager();
  /**
   * Makes init start the manager only on the first call.
   */
  private static boolean initialized = false;

  @Deprecated
  public static void info(String context, String msg) {
    KwLogger.info(context, msg);
  }

  @Deprecated
  public static void error(String context, String msg) {
    KwLogger.error(context, msg);
  }

  @Deprecated
  public static void errorWithThrowable(String context, Throwable t) {
    KwLogger.errorNoMessage(context, t);
  }

  private static ServiceLogManager getLogManager()
  {
    synchronized (LegacyLogger.class) {
      return logManager;
    }
  }

  @Deprecated
  public static void infoSecondary(String context, String msg) {
    // Behaves exactly like info.
    KwLogger.info(context, msg);
  }

  public static void init() {
    if (!initialized) {
      logManager.init();
      initialized = true;
    }
  }

  public static boolean logHttpResult(String action, HttpResult hr, Music music) {
    if (!NetworkStateUtil.isNetworkAvailable()) {
      return false;
    }
    return getLogManager().logHttpResult(action, hr, music);
  }

  public static boolean logRealMessage(String action, String content, int err) {
    if (!NetworkStateUtil.isNetworkAvailable()) {
      return false;
    }
    return getLogManager().logRealMessage(action, content, err);
  }

  /**
   * Discards the exception without recording it.
   */
  public static synchronized void swallow(Exception e) {
  }

  /**
   * No network check here; ServiceLogManager applies its own sender, file and LogDef checks.
   */
  public static boolean sendClientLog() {
    return getLogManager().sendClientLog();
  }

  @Deprecated
  public static void verbose(String context, String msg) {
    KwLogger.verbose(context, msg);
  }

  @Deprecated
  public static void warn(String context, String msg) {
    KwLogger.warn(context, msg);
  }
}
