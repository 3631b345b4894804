package x5;

import com.tencent.smtt.sdk.QbSdk;

/**
 * The X5 web core's state, as crash reports show it next to the web view's own crash message.
 */
public final class X5CoreInfo {
    public static final X5CoreInfo instance = new X5CoreInfo();

    private X5CoreInfo() {
    }

    /**
     * For example "coreInited=true" once the X5 core has been initialized.
     */
    public String describe() {
        return "coreInited=" + QbSdk.isTbsCoreInited();
    }
}
