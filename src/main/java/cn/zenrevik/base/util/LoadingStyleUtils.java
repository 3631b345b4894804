package cn.zenrevik.base.util;

import android.animation.ValueAnimator;

/**
 * Picks the style of the "loading more" row of lists.
 */
public class LoadingStyleUtils {

    /**
     * The spinning row (RefreshLoadingView) is used while the system runs animations; with
     * animations switched off (developer options, battery saver) the plain text row is used, since
     * its spinner would stand still.
     */
    public static boolean useRefreshLoadingView() {
        return ValueAnimator.areAnimatorsEnabled();
    }
}
