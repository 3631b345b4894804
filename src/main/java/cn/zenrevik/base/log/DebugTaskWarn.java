/*
 * Task that XlogPrinter.w posts to the log thread; when run, it writes the captured context and
 * message at warn level.
 */
package cn.zenrevik.base.log;

public final class DebugTaskWarn
  implements Runnable
{
  public final XlogPrinter printer;
  public final String tag;
  public final String message;

  public DebugTaskWarn(XlogPrinter printer, String tag, String message)
  {
    this.printer = printer;
    this.tag = tag;
    this.message = message;
  }

  @Override
  public final void run() {
    XlogPrinter.invokeWarn(this.printer, this.tag, this.message);
  }
}
