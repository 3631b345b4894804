package app.hooks;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioAttributes;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigator;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ServiceLocator;
import app.hooks2.ActionRunner;
import app.hooks2.ActivityLifecycleListener;
import app.hooks2.ApplicationLifecycleListener;
import app.hooks2.DialogActionHandler;
import app.hooks2.DownloadLimitHelper;
import app.hooks2.FeatureGate;
import app.hooks2.FlagChecker;
import app.hooks2.FragmentLifecycleListener;
import app.hooks2.MediaListener;
import app.hooks2.NightModeChecker;
import app.hooks2.NotificationLifecycle;
import app.hooks2.RouteConfig;
import app.hooks2.TouchInterceptor;
import app.hooks2.UrlFilter;
import appinfo.AdConfig;
import cn.zenrevik.autosdk.AutoSdkAidlImpl;
import cn.zenrevik.autosdk.AutoSdkAidlInterface;
import cn.zenrevik.base.BaseKuwoApp;
import cn.zenrevik.base.uilib.DialogHelper;
import cn.zenrevik.base.uilib.ListItemHolder;
import cn.zenrevik.base.uilib.kwnavigation.KwNavigation;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.changtingkit.KwPrineDorApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.WelcomeActivity;
import cn.zenrevik.kwmusiccar.ui.notification.PlayNotificationManager;
import cn.zenrevik.kwmusiccar.util.AppActivityManager;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.mod.playcontrol.PlayControl;

/**
 * 定制钩子：一个车型/渠道可以通过 ServiceLoader 提供自己的实现（CustomizerHolder 读取），改变启动、通知、
 * 弹窗、导航、音频等处的行为。{@link DefaultHooks} holds the standard behaviour; an implementation
 * hands every hook it does not change to it.
 */
public interface AppHooks {
    ApplicationLifecycleListener getImageLoader();

    ActivityLifecycleListener getAdController();

    MediaListener getMediaListener();

    TouchInterceptor getAudioConfig();

    void prefetchStreams();

    ActionRunner getPlaybackSettings();

    AutoSdkAidlInterface.Stub getAutoSdkClient();

    KwPrineDorApp createPrineDorApp(BaseKuwoApp app);

    NotificationLifecycle getNotificationManager();

    void showToast(String text);

    void onPopupShown(PopupWindow popup);

    UrlFilter getNotifier();

    void showPopupAnimation(ListItemHolder holder, View view, int index, float offset, int flags);

    DialogActionHandler getStatsReporter();

    int getPlaybackMode();

    void navigateTo(KwNavigation.Destination destination, Bundle bundle, NavOptions navOptions,
                    Navigator.Extras extras, Fragment fragment);

    boolean isInForeground();

    boolean shouldInterceptScroll(RecyclerView recyclerView, int scrollState);

    void onMainActivityCreated(MainActivity activity);

    DownloadLimitHelper getThemeProvider();

    void onAttachContext(Context context);

    int getRetryCount();

    void onDialogDismissed(Dialog dialog);

    FlagChecker getNavigationHost();

    boolean isDebugEnabled();

    boolean isLoggedIn();

    boolean isFirstLaunch();

    void redirectToNextPage(WelcomeActivity activity, Intent intent);

    boolean shouldInterceptIntent(Intent intent);

    boolean isNightMode();

    void applyWindowTheme(Activity activity);

    void positionPopup(PopupWindow popup, Point point);

    void onDialogAttached(Dialog dialog);

    AudioAttributes getAudioAttributes();

    DialogHelper createDialogHelper(Context context);

    boolean isReady();

    AdConfig getAppInfo();

    void onDialogShown(Dialog dialog);

    RouteConfig getSplashConfig();

    FragmentLifecycleListener getAudioPlayer();

    NightModeChecker getUpdateChecker();

    FeatureGate getLoginState();

    int getPlaybackPosition(boolean loading);

    void runAfterAutoPlay(Runnable runnable);

    /**
     * 标准行为。Hooks that only let a customizer add something do nothing here.
     */
    final class DefaultHooks {
        /** The standard build reports to no media centre. */
        private static final MediaListener NO_MEDIA_LISTENER = new MediaListener() {
            @Override
            public void reset() {
            }

            @Override
            public void setActive(boolean active) {
            }

            @Override
            public void onPosition(int position) {
            }
        };

        private DefaultHooks() {
        }

        public static ApplicationLifecycleListener getImageLoader(AppHooks hooks) {
            return ApplicationLifecycleListener.Companion.getDEFAULT();
        }

        public static ActivityLifecycleListener getAdController(AppHooks hooks) {
            return ActivityLifecycleListener.Companion.getDEFAULT();
        }

        public static MediaListener getMediaListener(AppHooks hooks) {
            return NO_MEDIA_LISTENER;
        }

        public static TouchInterceptor getAudioConfig(AppHooks hooks) {
            return TouchInterceptor.Companion.getDEFAULT();
        }

        public static void prefetchStreams(AppHooks hooks) {
        }

        public static ActionRunner getPlaybackSettings(AppHooks hooks) {
            return ActionRunner.ActionRunnerHolder.getInstance();
        }

        /** The service the car system binds to. */
        public static AutoSdkAidlInterface.Stub getAutoSdkClient(AppHooks hooks) {
            return new AutoSdkAidlImpl();
        }

        /** The audiobook module, on top of app. */
        public static KwPrineDorApp createPrineDorApp(AppHooks hooks, BaseKuwoApp app) {
            return new KwPrineDorApp(app);
        }

        public static NotificationLifecycle getNotificationManager(AppHooks hooks) {
            return PlayNotificationManager.getInstance();
        }

        public static void showToast(AppHooks hooks, String text) {
            ToastUtil.showOnMain(text);
        }

        public static void onPopupShown(AppHooks hooks, PopupWindow popup) {
        }

        public static UrlFilter getNotifier(AppHooks hooks) {
            return UrlFilter.UrlFilterHolder.getInstance();
        }

        public static void showPopupAnimation(AppHooks hooks, ListItemHolder holder, View view, int index,
                                              float offset, int flags) {
        }

        public static DialogActionHandler getStatsReporter(AppHooks hooks) {
            return DialogActionHandler.DialogActionHandlerHolder.getInstance();
        }

        /** Mode 0: the standard start mode. */
        public static int getPlaybackMode(AppHooks hooks) {
            return 0;
        }

        /** KwNavigation has shown the page; a customizer may follow it. */
        public static void navigateTo(AppHooks hooks, KwNavigation.Destination destination, Bundle bundle,
                                      NavOptions navOptions, Navigator.Extras extras, Fragment fragment) {
        }

        /** An activity of the app is alive. */
        public static boolean isInForeground(AppHooks hooks) {
            return AppActivityManager.getInstance().getActivityCount() > 0;
        }

        /** A list loads more once its scrolling has stopped. */
        public static boolean shouldInterceptScroll(AppHooks hooks, RecyclerView recyclerView, int scrollState) {
            return scrollState == RecyclerView.SCROLL_STATE_IDLE;
        }

        public static void onMainActivityCreated(AppHooks hooks, MainActivity activity) {
        }

        public static DownloadLimitHelper getThemeProvider(AppHooks hooks) {
            return DownloadLimitHelper.DownloadLimitHolder.getInstance();
        }

        public static void onAttachContext(AppHooks hooks, Context context) {
        }

        /** No extra retries. */
        public static int getRetryCount(AppHooks hooks) {
            return 0;
        }

        public static void onDialogDismissed(AppHooks hooks, Dialog dialog) {
        }

        public static FlagChecker getNavigationHost(AppHooks hooks) {
            return FlagChecker.FlagCheckerHolder.getInstance();
        }

        public static boolean isDebugEnabled(AppHooks hooks) {
            return AppConfig.isDebugBuild();
        }

        public static boolean isLoggedIn(AppHooks hooks) {
            return UserInfoHelper.isLogin();
        }

        /** The standard build has no first-launch guide. */
        public static boolean isFirstLaunch(AppHooks hooks) {
            return false;
        }

        /** Opens the next page and closes the welcome page. */
        public static void redirectToNextPage(AppHooks hooks, WelcomeActivity activity, Intent intent) {
            if (activity == null || intent == null) {
                return;
            }
            activity.startActivity(intent);
            activity.finish();
        }

        /** The privacy policy is offered; PrivacyAgreement shows it only when still needed. */
        public static boolean shouldInterceptIntent(AppHooks hooks, Intent intent) {
            return true;
        }

        public static boolean isNightMode(AppHooks hooks) {
            return NightModeChecker.NightModeCheckerHolder.getInstance().isNightMode();
        }

        public static void applyWindowTheme(AppHooks hooks, Activity activity) {
        }

        public static void positionPopup(AppHooks hooks, PopupWindow popup, Point point) {
        }

        public static void onDialogAttached(AppHooks hooks, Dialog dialog) {
        }

        /** Music played as media. */
        public static AudioAttributes getAudioAttributes(AppHooks hooks) {
            return new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
        }

        public static DialogHelper createDialogHelper(AppHooks hooks, Context context) {
            return new DialogHelper(context);
        }

        public static boolean isReady(AppHooks hooks) {
            return true;
        }

        /** This build's name, version and date, for crash reports. */
        public static AdConfig getAppInfo(AppHooks hooks) {
            return new AdConfig.AppInfoBuilder()
                    .setAppName(AppConfig.getChannelName())
                    .setVersion(AppConfig.getVersionName())
                    .setBuildDate(AppConfig.getBuildDate())
                    .setDebug(AppConfig.isDebugBuild())
                    .build();
        }

        public static void onDialogShown(AppHooks hooks, Dialog dialog) {
        }

        /** No route handling of its own. */
        public static RouteConfig getSplashConfig(AppHooks hooks) {
            return null;
        }

        public static FragmentLifecycleListener getAudioPlayer(AppHooks hooks) {
            return FragmentLifecycleListener.FragmentLifecycleHolder.getInstance();
        }

        public static NightModeChecker getUpdateChecker(AppHooks hooks) {
            return NightModeChecker.NightModeCheckerHolder.getInstance();
        }

        public static FeatureGate getLoginState(AppHooks hooks) {
            return FeatureGate.Companion.getDEFAULT();
        }

        /** The position to show: 0 while a new track loads, otherwise the player's. */
        public static int getPlaybackPosition(AppHooks hooks, boolean loading) {
            if (loading) {
                return 0;
            }
            PlayControl player = ServiceLocator.getPlayer();
            return player == null ? 0 : player.getCurrentPos();
        }

        public static void runAfterAutoPlay(AppHooks hooks, Runnable runnable) {
            if (runnable != null) {
                runnable.run();
            }
        }
    }
}
