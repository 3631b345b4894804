/*
 * Runnable that, when run, writes a captured message at debug level through
 * XlogPrinter.invokeDebug; the printer's bracketed tag is read at run time.
 */
package cn.zenrevik.base.log;

public final class DebugTaskDebug
  implements Runnable
{
  public final XlogPrinter printer;
  public final String tag;
  public final String message;

  public DebugTaskDebug(XlogPrinter printer, String tag, String message)
  {
    this.printer = printer;
    this.tag = tag;
    this.message = message;
  }

  @Override
  public final void run() {
    XlogPrinter.invokeDebug(this.printer, this.tag, this.message);
  }
}
