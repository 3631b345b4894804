/*
 * Lottie animation view that keeps animation failures from reaching the caller: the constructor
 * turns on safe mode and installs a failure listener that drops load errors, and the play, cancel,
 * load and composition calls swallow what the superclass throws. isShown is narrowed to this
 * view's own visibility, and accessibility events that throw are printed instead of propagating.
 * Each override first checks a bit in SwordSwitches.switches1 and lets SwordProxy answer the call
 * when it reports isSupported.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class KwLottieAnimationView extends LottieAnimationView {
    public KwLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureSafeMode(context);
    }

    /**
     * Runs after the superclass constructor has finished, so anything that constructor does with
     * the XML attributes happens before these settings take effect.
     */
    private void configureSafeMode(Context context) {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[87] >> 4 & 1) > 0) {
            if (SwordProxy.proxyOneArg(context, this, 701).isSupported) {
                return;
            }
        }
        setSafeMode(true);
        // Replaces Lottie's failure handling with a handler that does nothing, so a failed load
        // gives the caller no error.
        setFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable result) {
                //ignore the failure
            }
        });
    }

    @Override
    public void cancelAnimation() {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[93] >> 4 & 1) > 0) {
            if (SwordProxy.proxyOneArg(null, this, 749).isSupported) {
                return;
            }
        }
        // Catches Throwable, so Errors as well as exceptions from the superclass are dropped and
        // the call just returns.
        try {
            super.cancelAnimation();
        } catch (Throwable throwable) {
            //ignore
        }
    }

    @Override
    public boolean isShown() {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[88] >> 4 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 709);
            if (proxyResult.isSupported) {
                return ((Boolean) proxyResult.result).booleanValue();
            }
        }
        // Unlike View.isShown, parents' visibility and window attachment are not checked: a
        // VISIBLE view inside a GONE parent still reports true.
        return this.getVisibility() != View.VISIBLE ? false : true;
    }

    @Override
    public void playAnimation() {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[92] >> 5 & 1) > 0) {
            if (SwordProxy.proxyOneArg(null, this, 742).isSupported) {
                return;
            }
        }
        try {
            super.playAnimation();
        } catch (Throwable e) {
            //ignore
        }
    }

    @Override
    public void sendAccessibilityEventUnchecked(AccessibilityEvent event) {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[89] >> 1 & 1) > 0) {
            if (SwordProxy.proxyOneArg(event, this, 714).isSupported) {
                return;
            }
        }
        // Failures here are printed to the error stream rather than dropped silently; only
        // Exception is caught, so Errors still propagate.
        try {
            super.sendAccessibilityEventUnchecked(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setAnimation(String assetName) {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[91] >> 5 & 1) > 0) {
            if (SwordProxy.proxyOneArg(assetName, this, 734).isSupported) {
                return;
            }
        }
        // A bad asset name or parse error is swallowed, so the caller gets no sign that loading
        // failed.
        try {
            super.setAnimation(assetName);
        } catch (Throwable e) {
            //ignore
        }
    }

    @Override
    public void setAnimationFromUrl(String url) {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[94] >> 0 & 1) > 0) {
            if (SwordProxy.proxyOneArg(url, this, 753).isSupported) {
                return;
            }
        }
        // Any Throwable from starting the URL load is dropped the same way.
        try {
            super.setAnimationFromUrl(url);
        } catch (Throwable e) {
            //ignore
        }
    }

    @Override
    public void setComposition(@NonNull LottieComposition composition) {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[90] >> 0 & 1) > 0) {
            if (SwordProxy.proxyOneArg(composition, this, 721).isSupported) {
                return;
            }
        }
        //catch the exception
        try {
            // Only Exception is caught here, unlike the Throwable catches elsewhere, so an Error
            // from setting the composition still propagates.
            super.setComposition(composition);
        } catch (Exception e) {
            //ignore
        }
    }
}
