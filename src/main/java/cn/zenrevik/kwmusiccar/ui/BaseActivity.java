/*
 * Base activity that links each lifecycle step to shared services. Start, stop and destroy are
 * reported to the ad controller from CustomizerHolder, and the memory callbacks and destroy go to
 * ImageManager. On create it locks orientation unless ScreenUtils disables screen switching. Each
 * touch first runs the EditText check, which hides the keyboard when a press lands outside the
 * focused field. The touch is then handed to the audio config's dispatchTouchEvent with an
 * ActivityTouchCallback, and the static helper lets outside code reach the framework's own
 * dispatch. Most overrides first check a SwordSwitches bit and return before their own work when
 * SwordProxy reports the call as supported.
 */
package cn.zenrevik.kwmusiccar.ui;

import DMyyds.DmContextHolder;

import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.ScreenUtils;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import app.hooks.CustomizerHolder;

public class BaseActivity extends AppCompatActivity {
    /**
     * A single Rect reused on every touch check to hold the focused view's bounds on screen, so no
     * Rect is allocated per event.
     */
    private Rect visibleRect = new Rect();

    @Override
    public void onStop() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[254] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2036).isSupported) {
            return;
        }
        super.onStop();
        CustomizerHolder.customizer.getAdController().onActivityStop(this);
    }

    @Override
    public void onStart() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[253] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2031).isSupported) {
            return;
        }
        super.onStart();
        CustomizerHolder.customizer.getAdController().onActivityStart(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before the switch check, so it happens even when the rest of onCreate is skipped.
        DmContextHolder._̎(this);
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[253] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 2029).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // When screen switching is disabled no orientation is requested, and the system default
        // applies.
        if (!ScreenUtils.disableScreenSwitch()) {
            applyOrientation();
        }
    }

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[255] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2042).isSupported) {
            return;
        }
        // Image memory is cleared before super.onDestroy, and the ad controller is told only after
        // the framework teardown.
        ImageManager.clearMemory(this);
        super.onDestroy();
        CustomizerHolder.customizer.getAdController().onActivityDestroyed(this);
    }

    @Override
    public void onLowMemory() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[255] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2047).isSupported) {
            return;
        }
        super.onLowMemory();
        ImageManager.onLowMemory(this);
    }

    @Override
    public void onTrimMemory(int level) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[255] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(level, this, 2048).isSupported) {
            return;
        }
        super.onTrimMemory(level);
        ImageManager.onTrimMemory(this, level);
    }

    /**
     * Locks orientation to portrait or landscape, as the layout in use asks.
     */
    public void applyOrientation() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[254] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2037).isSupported) {
            return;
        }
        // Only two outcomes: a fixed portrait or a fixed landscape request, with no sensor-based
        // rotation.
        if (ScreenUtils.shouldUsePortraitLayout()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void interceptEditTextTouch(MotionEvent ev) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[259] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(ev, this, 2075).isSupported) {
            return;
        }
        View currentFocus = getCurrentFocus();
        // Nothing to do when no view has focus, since there is no keyboard target to dismiss.
        if (currentFocus == null) {
            return;
        }
        // Only ACTION_DOWN is checked, so moves and releases never hide the keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && (currentFocus instanceof EditText)) {
            try {
                // Both the visible rect and the raw event point are in screen coordinates. For
                // example, if the field spans x 100 to 500 and the press is at raw x 600, contains
                // is false, so focus is cleared and the keyboard is hidden.
                currentFocus.getGlobalVisibleRect(this.visibleRect);
                if (!this.visibleRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    currentFocus.clearFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService
                            (INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                    }
                }
            } catch (Exception e) {
                // The error is logged and swallowed, so the touch still reaches normal dispatch
                // below.
                KwLogger.error("applog", "interceptEditText error " + e.getMessage());
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[256] >> 2 & 1) > 0) {
            SwordProxyResult swordProxyRet = SwordProxy.proxyOneArg(ev, this, 2051);
            if (swordProxyRet.isSupported) {
                // When intercepted, the proxy's result is unboxed as the handled flag for this
                // touch.
                return ((Boolean) swordProxyRet.result).booleanValue();
            }
        }
        // The keyboard check always runs first, whatever the audio config later does with the
        // event.
        interceptEditTextTouch(ev);
        // Whether the touch counts as handled is decided entirely by the audio config's return
        // value.
        return CustomizerHolder.customizer.getAudioConfig().dispatchTouchEvent(this, ev, new ActivityTouchCallback(this, ev));
    }

    private Boolean dispatchTouchEventInternal(MotionEvent ev, MotionEvent origin) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[260] >> 6 & 1) > 0) {
            SwordProxyResult swordProxyRet = SwordProxy.proxyMoreArgs(new Object[]{ev, origin}, this, 2087);
            if (swordProxyRet.isSupported) {
                // The origin event is passed only to the proxy; the framework dispatch below uses
                // ev alone.
                return (Boolean) swordProxyRet.result;
            }
        }
        // Calls the superclass dispatch directly, not this class's override, so the event does not
        // loop back through the audio config.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Static entry point that lets code holding only a BaseActivity run the private framework
     * dispatch with a replacement event.
     */
    public static Boolean dispatchTouchEventHelper(BaseActivity activity, MotionEvent event,
                                                   MotionEvent origin) {
        return activity.dispatchTouchEventInternal(event, origin);
    }
}
