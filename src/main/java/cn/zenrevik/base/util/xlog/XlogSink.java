/*
 * Target for xlog output that can be toggled, queried and flushed.
 */
package cn.zenrevik.base.util.xlog;

public interface XlogSink {
    void setEnabled(boolean enabled);

    boolean isEnabled();

    void flush();
}
