package cn.zenrevik.base.log;

/**
 * Runnable posted to LogThread that writes the last chunk of a long debug message, from start to
 * its end, through its printer.
 */
public final class DebugTaskTail
  implements Runnable
{
  public final XlogPrinter printer;
  public final String tag;
  public final int start;
  public final String message;

  public DebugTaskTail(XlogPrinter printer, String tag, int start, String message)
  {
    this.printer = printer;
    this.tag = tag;
    this.start = start;
    this.message = message;
  }

  @Override
  public final void run() {
    XlogPrinter.invokeDebugTail(this.printer, this.tag, this.start, this.message);
  }
}
