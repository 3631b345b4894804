/*
 * Task that XlogPrinter.e posts to the log thread; when run, it writes the captured context and
 * message at error level through XlogPrinter.invokeError.
 */
package cn.zenrevik.base.log;

public final class DebugTaskError
  implements Runnable
{
  public final XlogPrinter printer;
  public final String tag;
  public final String message;

  public DebugTaskError(XlogPrinter printer, String tag, String message)
  {
    this.printer = printer;
    this.tag = tag;
    this.message = message;
  }

  @Override
  public final void run() {
    XlogPrinter.invokeError(this.printer, this.tag, this.message);
  }
}
