/*
 * Task that XlogPrinter.i posts to the log thread; when run, it writes the captured context and
 * message at info level.
 */
package cn.zenrevik.base.log;

public final class DebugTaskInfo
  implements Runnable
{
  public final XlogPrinter printer;
  public final String tag;
  public final String message;

  public DebugTaskInfo(XlogPrinter printer, String tag, String message)
  {
    this.printer = printer;
    this.tag = tag;
    this.message = message;
  }

  @Override
  public final void run() {
    XlogPrinter.invokeInfo(this.printer, this.tag, this.message);
  }
}
