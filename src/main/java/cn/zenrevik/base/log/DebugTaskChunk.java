package cn.zenrevik.base.log;

/**
 * Runnable posted to LogThread that writes one 3000-char chunk of a long debug message, the one
 * starting at start, through its printer.
 */
public final class DebugTaskChunk
  implements Runnable
{
  public final XlogPrinter printer;
  public final String tag;
  public final int start;
  public final String message;

  public DebugTaskChunk(XlogPrinter printer, String tag, int start, String message)
  {
    this.printer = printer;
    this.tag = tag;
    this.start = start;
    this.message = message;
  }

  @Override
  public final void run() {
    XlogPrinter.invokeDebugChunk(this.printer, this.tag, this.start, this.message);
  }
}
