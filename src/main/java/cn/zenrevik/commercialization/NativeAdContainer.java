/*
 * Tracks whether an ad container is shown by folding its attach, detach, visibility, window focus
 * and window visibility callbacks into one boolean. Each callback logs through LegacyLogger and
 * passes its result to updateVisible, so whichever callback ran last decides the state. Only real
 * changes reach the VisibilityListener. Each method first checks a flag in SwordSwitches.switches1
 * and returns early when SwordProxy reports support.
 */
package cn.zenrevik.commercialization;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.log.LegacyLogger;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

public class NativeAdContainer extends FrameLayout {

    /**
     * Starts true, so the first attach does not count as a change and sends no callback.
     */
    private boolean visible = true;

    public NativeAdContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void updateVisible(boolean value) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[167] >> 3) & 1) > 0 && SwordProxy.proxyOneArg(Boolean.valueOf(value), this, 1340).isSupported) {
            return;
        }
        // Repeated reports of the same state are dropped, e.g. focus lost after the view was
        // already detached sends nothing.
        if (value == visible) {
            return;
        }
        visible = value;
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(value);
        }
    }

    @Override
    public void onAttachedToWindow() {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[172] >> 1) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1378).isSupported) {
            return;
        }
        super.onAttachedToWindow();
        LegacyLogger.info("NativeAdContainer", "onAttachedToWindow");
        updateVisible(true);
    }

    @Override
    public void onDetachedFromWindow() {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[172] >> 4) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 1381).isSupported) {
            return;
        }
        super.onDetachedFromWindow();
        LegacyLogger.info("NativeAdContainer", "onDetachedFromWindow");
        // Runs after the parent's detach handling, so the listener hears of it once the view has
        // left the window.
        updateVisible(false);
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[171] >> 2) & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{changedView, Integer.valueOf(visibility)}, this, 1371).isSupported) {
            return;
        }
        super.onVisibilityChanged(changedView, visibility);
        LegacyLogger.info("NativeAdContainer", "visibility:" + visibility);
        // Any view in the chain turning GONE or INVISIBLE reports false, but only VISIBLE reports
        // true.
        updateVisible(visibility == VISIBLE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[168] >> 5) & 1) > 0 && SwordProxy.proxyOneArg(Boolean.valueOf(hasWindowFocus), this, 1350).isSupported) {
            return;
        }
        super.onWindowFocusChanged(hasWindowFocus);
        LegacyLogger.info("NativeAdContainer", "onWindowFocusChanged:" + hasWindowFocus);
        // Losing window focus counts as hidden even though the view stays attached and on screen.
        updateVisible(hasWindowFocus);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        byte[] bArr = SwordSwitches.switches1;
        if (bArr != null && ((bArr[170] >> 2) & 1) > 0 && SwordProxy.proxyOneArg(Integer.valueOf(visibility), this, 1363).isSupported) {
            return;
        }
        super.onWindowVisibilityChanged(visibility);
        LegacyLogger.info("NativeAdContainer", "onWindowVisibilityChanged:" + visibility);
        updateVisible(visibility == VISIBLE);
    }

    /**
     * Checked for null before each callback, so the container runs with no listener.
     */
    private VisibilityListener visibilityListener;

    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

}
