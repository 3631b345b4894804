/*
 * Decides when playback should trigger an xlog flush, and forwards the enabled state to a lazily
 * created XlogSink. Each public method first checks a bit in a shared switch array. When that bit
 * is set and the proxy reports support, the proxy's outcome replaces the method body. The sink
 * exists only after the first qualifying recordPlayback, so before that isLogEnabled returns false
 * and setEnabled does nothing.
 */
package cn.zenrevik.base.util.xlog;

import cn.zenrevik.base.config.ConfMgr;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public final class XlogReporter {

    /**
     * Read once when the class loads; it defaults to 300 when no server value is set.
     */
    private static final int uploadThreshold = ConfMgr.getServerInt("key_xlog_upload_playertime", 300);

    private static XlogSink sink;

    private XlogReporter() {
    }

    public final boolean isLogEnabled() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[989] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 7919);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        XlogSink xlogSink = sink;
        return xlogSink != null ? xlogSink.isEnabled() : false;
    }

    /**
     * 条件满足且时长超过配置的阈值时，触发xlog日志上传
     */
    public final void recordPlayback(int i, boolean z, long j, long j2, int what) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[988] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{i, z, j, j2, what}, this, 7910).isSupported) {
            return;
        }
        // Only z and j decide this. For example, with the default threshold, j = 301 flushes while
        // j = 300 does not.
        if (z && j > uploadThreshold) {
            if (sink == null) {
                XlogSink xlogSink = new PlayXLogUploader();
                sink = xlogSink;
            }
            XlogSink xlogSink = sink;
            if (xlogSink != null) {
                xlogSink.flush();
            }
        }
    }

    public final void setEnabled(boolean enabled) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[989] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(enabled, this, 7915).isSupported) {
            return;
        }
        XlogSink xlogSink = sink;
        if (xlogSink != null) {
            xlogSink.setEnabled(enabled);
        }
    }

    public static final XlogReporter INSTANCE = new XlogReporter();
}
