/*
 * Logger that writes through the xlog Log class on LogThread. Each public level method wraps its
 * arguments in a Runnable task and posts it; the task calls a static invoke method that reaches
 * the matching private writer. Posting happens only while DebugSwitch is enabled, and when
 * KwLogger.debugEnabled is true the message is also written to Logcat on the calling thread.
 * Messages over 3000 characters are split into chunk and tail tasks. The bracketed tag is read
 * when a task runs, so a setTag between posting and running affects queued messages.
 */
package cn.zenrevik.base.log;

import com.tencent.mars.xlog.Log;

class XlogPrinter
  implements Logger
{
  private String tag = "KuwoMusic";

  /**
   * These static invoke methods give the separate task classes access to the private writers
   * below.
   */
  public static void invokeDebugChunk(XlogPrinter printer, String context, int start, String msg) {
    printer.debugChunk(context, start, msg);
  }

  public static void invokeWarn(XlogPrinter printer, String context, String msg) {
    printer.warnRaw(context, msg);
  }

  public static void invokeErrorWithThrowable(XlogPrinter printer, String context, String msg, Throwable t) {
    printer.errorWithStackRaw(context, msg, t);
  }

  public static void invokeInfo(XlogPrinter printer, String context, String msg) {
    printer.infoRaw(context, msg);
  }

  public static void invokeDebug(XlogPrinter printer, String context, String msg) {
    printer.debugRaw(context, msg);
  }

  public static void invokeDebugTail(XlogPrinter printer, String context, int start, String msg) {
    printer.debugTail(context, start, msg);
  }

  public static void invokeError(XlogPrinter printer, String context, String msg) {
    printer.errorRaw(context, msg);
  }

  public static void invokeVerbose(XlogPrinter printer, String context, String msg) {
    printer.verboseRaw(context, msg);
  }

  private void debugChunk(String context, int start, String msg) {
    // d posts a chunk only when start + 3000 is below the length, so the substring is in range;
    // the context gets the chunk index start/3000 as a suffix.
    Log.d(context + " " + start / 3000, "[" + this.tag + "] " + msg.substring(start, start + 3000));
  }

  private void debugTail(String context, int start, String msg) {
    // Writes from start to the end of the message, covering the last chunk.
    Log.d(context + " " + start / 3000, "[" + this.tag + "] " + msg.substring(start));
  }

  private void debugRaw(String context, String msg)
  {
    Log.d(context, "[" + this.tag + "]" + msg);
  }

  private void errorRaw(String context, String msg) {
    Log.e(context, "[" + this.tag + "]" + msg);
  }

  private void errorWithStackRaw(String context, String msg, Throwable t) {
    // Appends CRLF and the stack trace text; a null throwable adds an empty trace.
    Log.e(context, "[" + this.tag + "]" + msg + "\r\n" + KwLogger.getStackTraceString(t));
  }
  private void infoRaw(String context, String msg) {
    Log.i(context, "[" + this.tag + "]" + msg);
  }
  private void verboseRaw(String context, String msg) {
    Log.v(context, "[" + this.tag + "]" + msg);
  }
  private void warnRaw(String context, String msg) {
    Log.w(context, "[" + this.tag + "]" + msg);
  }

  private void post(Runnable task) {
    // Every posted task goes to the LogThread.instance executor, off the caller's thread.
    LogThread.instance.execute(task);
  }

  @Override
  public void setTag(String tag) {
    // The tag changes only while it still holds the default, so the first setTag call wins.
    if ("KuwoMusic".equals(this.tag)) {
      this.tag = tag;
    }
  }

  @Override
  public void d(String context, String msg)
  {
    // Unlike the other levels, debug also skips the Logcat echo when the switch is off.
    if (!DebugSwitch.INSTANCE.isEnabled()) {
      return;
    }
    // Example: a 6500-char message posts chunks for chars 0–2999 and 3000–5999 and a tail for
    // 6000–6499.
    if (msg.length() > 3000) {
      for (int i = 0; i < msg.length(); ) {
        int endIndex = i + 3000;
        if (endIndex < msg.length()) {
          // The whole message is captured; the task extracts its own slice when it runs.
          post(new DebugTaskChunk(this, context, i, msg));
          if (KwLogger.debugEnabled) {
            try {
              android.util.Log.d(context + " " + i / 3000, "[" + this.tag + "] " + msg.substring(i, endIndex));
            } catch (Exception e) {
              // console echo is best effort
            }
          }
        }
        else {
          post(new DebugTaskTail(this, context, i, msg));
          if (KwLogger.debugEnabled) {
            try {
              android.util.Log.d(context + " " + i / 3000, "[" + this.tag + "] " + msg.substring(i));
            } catch (Exception e) {
              // console echo is best effort
            }
          }
        }
        i = endIndex;
      }
    }
    else {
      post(new DebugTaskDebug(this, context, msg));
      if (KwLogger.debugEnabled)
        android.util.Log.d(context, "[" + this.tag + "]" + msg);
    }
  }

  @Override
  public void e(String context, String msg)
  {
    // Posting and the Logcat echo are independent: if debugEnabled is true, the echo still happens
    // while the switch is off.
    if (DebugSwitch.INSTANCE.isEnabled()) {
      post(new DebugTaskError(this, context, msg));
    }
    if (KwLogger.debugEnabled)
      android.util.Log.e(context, "[" + this.tag + "]" + msg);
  }

  @Override
  public void e(String context, String msg, Throwable t) {
    if (DebugSwitch.INSTANCE.isEnabled()) {
      post(new DebugTaskErrorWithThrowable(this, context, msg, t));
    }
    if (KwLogger.debugEnabled)
      android.util.Log.e(context, "[" + this.tag + "]" + msg + "\r\n" + KwLogger.getStackTraceString(t));
  }

  @Override
  public void i(String context, String msg) {
    if (DebugSwitch.INSTANCE.isEnabled()) {
      post(new DebugTaskInfo(this, context, msg));
    }
    if (KwLogger.debugEnabled)
      android.util.Log.i(context, "[" + this.tag + "]" + msg);
  }

  @Override
  public void v(String context, String msg) {
    if (DebugSwitch.INSTANCE.isEnabled()) {
      post(new DebugTaskVerbose(this, context, msg));
    }
    if (KwLogger.debugEnabled)
      android.util.Log.v(context, "[" + this.tag + "]" + msg);
  }

  @Override
  public void w(String context, String msg) {
    if (DebugSwitch.INSTANCE.isEnabled()) {
      post(new DebugTaskWarn(this, context, msg));
    }
    if (KwLogger.debugEnabled)
      android.util.Log.w(context, "[" + this.tag + "]" + msg);
  }
}
