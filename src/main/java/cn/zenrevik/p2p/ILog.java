package cn.zenrevik.p2p;

/**
 * Where the file server's log lines go, one method per level (verbose, debug, info, warn, error).
 */
public interface ILog {
    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}
