package cn.zenrevik.base.log;

/**
 * One log output as KwLogger uses it: the console logger, the xlog printer, or a delegate set with
 * KwLogger.setDelegate. context is the tag of the line.
 */
public interface Logger {
  /**
   * The product tag put in front of each message.
   */
  void setTag(String tag);

  void d(String context, String msg);

  void e(String context, String msg);

  void e(String context, String msg, Throwable t);

  void i(String context, String msg);

  void v(String context, String msg);

  void w(String context, String msg);
}
