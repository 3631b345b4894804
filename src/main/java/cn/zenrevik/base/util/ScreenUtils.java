package cn.zenrevik.base.util;

import android.content.Context;

/**
 * 屏幕方向工具：whether the screens use the portrait (vertical) or the landscape layout, and the
 * screen settings that decide it. The work is done by {@link BasePresenter}; the names here are
 * the ones the screens use.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** Whether the screens use the portrait layout now. */
    public static boolean shouldUsePortraitLayout() {
        return BasePresenter.shouldUsePortraitLayout();
    }

    /** 1 for the portrait layout, 0 for landscape. */
    public static int getOrientationFlag() {
        return BasePresenter.getOrientationFlag();
    }

    public static boolean isPortrait() {
        return BasePresenter.shouldUsePortraitLayout();
    }

    public static boolean isPortrait(boolean isFixedScreen, Context context) {
        return BasePresenter.isPortrait(isFixedScreen, context);
    }

    public static boolean isVertical() {
        return BasePresenter.shouldUsePortraitLayout();
    }

    public static boolean isVertical(boolean isFixedScreen, Context context) {
        return BasePresenter.isPortrait(isFixedScreen, context);
    }

    public static boolean isVerticalScreen() {
        return BasePresenter.shouldUsePortraitLayout();
    }

    public static boolean isLandscape(boolean isFixedScreen, Context context) {
        return !BasePresenter.isPortrait(isFixedScreen, context);
    }

    public static boolean isLandscapeMode() {
        return !BasePresenter.shouldUsePortraitLayout();
    }

    public static boolean disableScreenSwitch() {
        return BasePresenter.disableScreenSwitch();
    }

    public static boolean isFullScreen() {
        return BasePresenter.isFullScreen();
    }

    public static boolean isPlayModeEnabled() {
        return BasePresenter.isPlayModeEnabled();
    }

    public static boolean isSystemApp(Context context, String packageName) {
        return BasePresenter.isSystemApp(context, packageName);
    }

    /** Runs r here, unless a hotfix takes the call over. */
    public static void runSafely(Runnable r) {
        BasePresenter.runSafely(r);
    }
}
