package cn.zenrevik.base.log;

/**
 * Runnable posted to LogThread that writes one error record with the stack of its throwable
 * through its printer.
 */
public final class DebugTaskErrorWithThrowable
  implements Runnable
{
  public final XlogPrinter printer;
  public final String tag;
  public final String message;
  public final Throwable throwable;

  public DebugTaskErrorWithThrowable(XlogPrinter printer, String tag, String message, Throwable throwable)
  {
    this.printer = printer;
    this.tag = tag;
    this.message = message;
    this.throwable = throwable;
  }

  @Override
  public final void run() {
    XlogPrinter.invokeErrorWithThrowable(this.printer, this.tag, this.message, this.throwable);
  }
}
