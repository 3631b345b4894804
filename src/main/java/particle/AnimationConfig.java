/*
 * ValueAnimator subclass holding a shared, mutable animation duration that starts at 500.
 */
package particle;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateInterpolator;

public class AnimationConfig extends ValueAnimator {
    public static int animationDuration = 500;

    static {
        new AccelerateInterpolator(0.6f);
    }
}
