package cn.zenrevik.base.log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The one thread that writes log records to xlog (XlogPrinter posts its DebugTask runnables
 * here), so records keep their order and callers never wait on the file.
 */
final class LogThread {
  static final LogThread instance = new LogThread();

  private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
    @Override
    public Thread newThread(Runnable r) {
      Thread thread = new Thread(r, "KwLogThread");
      thread.setDaemon(true);
      return thread;
    }
  });

  private LogThread() {
  }

  /**
   * Queues task behind the records already posted. A task that throws is dropped; the thread
   * goes on with the next one.
   */
  void execute(final Runnable task) {
    if (task == null) {
      return;
    }
    executor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          task.run();
        } catch (Throwable t) {
          android.util.Log.e("KwLog", "log write failed", t);
        }
      }
    });
  }
}
