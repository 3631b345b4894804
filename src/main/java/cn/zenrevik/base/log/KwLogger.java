/*
 * Static logging facade: each level method picks a Logger, checks that level's bit in showType,
 * and forwards the call. The chosen Logger is the delegate installed by setDelegate. When that
 * delegate is the xlog printer and DebugSwitch is off, output falls back to the Logcat-backed
 * androidLogger instead. With no delegate, nothing is logged. showType is a bitmask (info 1, warn
 * 2, debug 4, verbose 8, error 16) that starts at -1, with every bit set, and is kept in step with
 * a multi-process preference through setShowType and registerShowTypeObserver.
 */
package cn.zenrevik.base.log;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.util.Log;

import cn.zenrevik.application.App;
import cn.zenrevik.base.preference.PreferenceContentProvider;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.AppConfig;

import multiprocess.MultiProcessSp;

import java.io.PrintWriter;
import java.io.StringWriter;

public class KwLogger
{
  /**
   * Read by XlogPrinter: when true, each message it accepts is also echoed synchronously to Logcat
   * on the calling thread.
   */
  public static boolean debugEnabled = false;

  /**
   * Target of all level methods unless shouldUseAndroidLogger redirects them; while it is null,
   * every level method and setTag return without output.
   */
  private static Logger delegate;

  /**
   * Level bitmask tested by isLevelEnabled; -1 has every bit set, so all levels pass until a value
   * is set or read back from preferences.
   */
  private static int showType = -1;

  private static final Logger androidLogger = new Logger()
  {
    private String tag = "KuwoMusic";

    @Override
    public void setTag(String tag)
    {
      // The tag changes only while it still equals the default, so the first setTag call wins and
      // later calls are ignored.
      if ("KuwoMusic".equals(this.tag)) {
        this.tag = tag;
      }
    }

    @Override
    public void d(String context, String msg)
    {
      // Android's log truncates long lines, so print in 3000-char chunks
      if (msg.length() > 3000) {
        // Example: a 7000-char message goes out as three lines whose tags are the context plus 0,
        // 1 and 2, covering chars 0–2999, 3000–5999 and 6000–6999.
        for (int i = 0; i < msg.length(); ) {
          int endIndex = i + 3000;
          if (endIndex < msg.length()) {
            Log.d(context + " " + i / 3000, "[" + tag + "] " + msg.substring(i, endIndex));
          } else {
            Log.d(context + " " + i / 3000, "[" + tag + "] " + msg.substring(i));
          }
          i = endIndex;
        }
      } else {
        Log.d(context, "[" + tag + "]" + msg);
      }
    }

    @Override
    public void e(String context, String msg) {
      Log.e(context, "[" + tag + "]" + msg);
    }

    @Override
    public void e(String context, String msg, Throwable t) {
      Log.e(context, "[" + tag + "]" + msg, t);
    }

    @Override
    public void i(String context, String msg) {
      Log.i(context, "[" + tag + "]" + msg);
    }

    @Override
    public void v(String context, String msg) {
      Log.v(context, "[" + tag + "]" + msg);
    }

    @Override
    public void w(String context, String msg) {
      Log.w(context, "[" + tag + "]" + msg);
    }
  };

  private static final Logger xlogPrinter = new XlogPrinter();

  public static void debug(String context, String msg)
  {
    Logger log;
    if (shouldUseAndroidLogger()) log = getAndroidLogger(); else
      log = delegate;
    // Debug uses bit 4, and the level is checked even when the fallback logger was chosen.
    if ((log == null) || (!isLevelEnabled(4))) {
      return;
    }
    // Builds whose channel name contains this marker emit debug messages at info priority; they
    // still need bit 4, not bit 1.
    if (AppConfig.getChannelName().contains("hongqi"))
    {
      log.i(context, msg);
    }
    else log.d(context, msg);
  }

  public static void error(String context, String msg)
  {
    Logger log;
    if (shouldUseAndroidLogger()) log = getAndroidLogger(); else
      log = delegate;
    if ((log == null) || (!isLevelEnabled(16)))
      return;
    log.e(context, msg);
  }

  public static void errorWithThrowable(String context, String msg, Throwable t)
  {
    Logger log;
    if (shouldUseAndroidLogger()) log = getAndroidLogger(); else
      log = delegate;
    if ((log == null) || (!isLevelEnabled(16)))
      return;
    log.e(context, msg, t);
  }

  public static void errorNoMessage(String context, Throwable t)
  {
    // An empty message means only the throwable's output follows the tag.
    errorWithThrowable(context, "", t);
  }

  public static Logger getAndroidLogger() {
    return androidLogger;
  }

  public static int getShowType() {
    return showType;
  }

  private static boolean isLevelEnabled(int level)
  {
    // A level passes only when all its bits are set; e.g. showType 5 enables info (1) and debug
    // (4) but not warn (2).
    return (showType & level) == level;
  }

  public static String getStackTraceString(Throwable tr)
  {
    // Null gives an empty string, so XlogPrinter can append the result without a check.
    if (tr == null) {
      return "";
    }

    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    // If printing throws, the failure goes to Logcat and whatever was already written is returned.
    try
    {
      tr.printStackTrace(pw);
    } catch (Throwable t) {
      Log.e("KwLog", "getStackTraceString : ", t);
    }
    return sw.toString();
  }

  public static Logger getXlogPrinter() {
    return xlogPrinter;
  }

  public static void info(String context, String msg)
  {
    Logger log;
    if (shouldUseAndroidLogger()) log = getAndroidLogger(); else
      log = delegate;
    if ((log == null) || (!isLevelEnabled(1)))
      return;
    log.i(context, msg);
  }

  public static boolean shouldUseAndroidLogger()
  {
    // Falls back to Logcat when xlog is the delegate but its switch is off, because XlogPrinter
    // posts nothing to xlog in that state.
    return (delegate == xlogPrinter) && (!DebugSwitch.INSTANCE.isEnabled());
  }

  public static void logException(Throwable t)
  {
    Logger log;
    if (shouldUseAndroidLogger()) log = getAndroidLogger(); else
      log = delegate;
    // Exceptions bypass the showType mask; they are logged at error level whenever a logger
    // exists.
    if (log == null)
      return;
    log.e("KwLog", "KuwoException", t);
  }

  public static void registerShowTypeObserver()
  {
    Context context = App.getRealApplication();
    Log.i("KwLog", "register context: " + context);
    // Without an application context, no observer is registered and showType keeps its current
    // value.
    if (context != null) {
      ContentResolver resolver = context.getContentResolver();
      // Watches the provider URI for the show-type key; the observer's callbacks run on the main
      // handler.
      Uri uri = Uri.withAppendedPath(PreferenceContentProvider.getContentUri(), "URL_SETTING" + "/" + "key_show_type");

      Log.i("KwLog", "register uri: " + uri);
      resolver.registerContentObserver(uri, false, new ContentObserver(App.getMainHandler())
      {
        public void onChange(boolean selfChange, Uri uri)
        {
          super.onChange(selfChange, uri);
          // Re-reads the value on every change, defaulting to 31, which sets all five level bits.
          KwLogger.showType = MultiProcessSp.getIntValue("section_kuwo_log", "key_show_type", 31);

          Log.i("KwLog", "onChange showLogType : " + KwLogger.showType);
        }
      });
    }
  }

  public static void setTag(String tag)
  {
    // Only the delegate is retagged; the fallback androidLogger keeps its own tag unless it is
    // itself the delegate.
    Logger log = delegate;
    if (log == null)
      return;
    log.setTag(tag);
  }

  public static void setDelegate(Logger delegate)
  {
    KwLogger.delegate = delegate;
  }

  public static void setShowType(int showType)
  {
    // The in-memory value takes effect at once, so logging calls see the new mask before the pool
    // thread has saved it.
    KwLogger.showType = showType;
    KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new Runnable()
    {
      public void run() {
        try {
          MultiProcessSp.setIntValue("section_kuwo_log", "key_show_type", showType, true);
          Log.i("KwLog", "ShowType：" + showType + " success");
        } catch (Exception e) {
          // A failed save is reported through error(), which logs only if bit 16 is in the new
          // mask.
          KwLogger.error("KwLog", " m:setShowLogType " + e.getMessage());
        }
      }
    });
  }

  public static void verbose(String context, String msg)
  {
    Logger log;
    if (shouldUseAndroidLogger()) log = getAndroidLogger(); else
      log = delegate;
    if ((log == null) || (!isLevelEnabled(8)))
      return;
    log.v(context, msg);
  }

  public static void warn(String context, String msg)
  {
    Logger log;
    if (shouldUseAndroidLogger()) log = getAndroidLogger(); else
      log = delegate;
    if ((log == null) || (!isLevelEnabled(2)))
      return;
    log.w(context, msg);
  }
}
