package app.hooks

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.media.AudioAttributes
import android.os.Bundle
import android.view.View
import android.widget.PopupWindow
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.recyclerview.widget.RecyclerView
import app.core.ServiceLocator
import app.hooks2.ActionRunner
import app.hooks2.ActivityLifecycleListener
import app.hooks2.ApplicationLifecycleListener
import app.hooks2.DialogActionHandler
import app.hooks2.DownloadLimitHelper
import app.hooks2.FeatureGate
import app.hooks2.FlagChecker
import app.hooks2.FragmentLifecycleListener
import app.hooks2.MediaListener
import app.hooks2.NightModeChecker
import app.hooks2.NotificationLifecycle
import app.hooks2.RouteConfig
import app.hooks2.TouchInterceptor
import app.hooks2.UrlFilter
import appinfo.AdConfig
import cn.zenrevik.autosdk.AutoSdkAidlImpl
import cn.zenrevik.autosdk.AutoSdkAidlInterface
import cn.zenrevik.base.BaseKuwoApp
import cn.zenrevik.base.uilib.DialogHelper
import cn.zenrevik.base.uilib.ListItemHolder
import cn.zenrevik.base.uilib.kwnavigation.KwNavigation
import cn.zenrevik.base.util.AppConfig
import cn.zenrevik.changtingkit.KwPrineDorApp
import cn.zenrevik.kwmusiccar.ui.MainActivity
import cn.zenrevik.kwmusiccar.ui.WelcomeActivity
import cn.zenrevik.kwmusiccar.ui.adapter.MineAdapter
import cn.zenrevik.kwmusiccar.ui.notification.PlayNotificationManager
import cn.zenrevik.kwmusiccar.util.AppActivityManager
import cn.zenrevik.kwmusiccar.util.ToastUtil
import cn.zenrevik.mod.userinfo.UserInfoHelper

/**
 * 定制钩子：一个车型/渠道可以通过 ServiceLoader 提供自己的实现（CustomizerHolder 读取），改变启动、通知、
 * 弹窗、导航、音频等处的行为。[DefaultHooks] holds the standard behaviour; an implementation
 * hands every hook it does not change to it.
 */
interface AppHooks {
    val imageLoader: ApplicationLifecycleListener

    val adController: ActivityLifecycleListener

    val mediaListener: MediaListener

    val audioConfig: TouchInterceptor

    fun prefetchStreams()

    val playbackSettings: ActionRunner

    val autoSdkClient: AutoSdkAidlInterface.Stub

    fun createPrineDorApp(app: BaseKuwoApp): KwPrineDorApp

    val notificationManager: NotificationLifecycle

    fun showToast(text: String)

    fun onPopupShown(window: PopupWindow)

    val notifier: UrlFilter

    fun showPopupAnimation(holder: ListItemHolder, view: View, index: Int, offset: Float, flags: Int)

    val statsReporter: DialogActionHandler

    val playbackMode: Int

    fun navigateTo(destination: KwNavigation.Destination, bundle: Bundle?, flag: NavOptions?,
                   extras: Navigator.Extras?, fragment: Fragment?)

    val isInForeground: Boolean

    fun shouldInterceptScroll(view: RecyclerView, position: Int): Boolean

    fun onMainActivityCreated(activity: MainActivity)

    val themeProvider: DownloadLimitHelper

    fun onAttachContext(context: Context)

    val retryCount: Int

    fun onDialogDismissed(dialog: Dialog)

    val navigationHost: FlagChecker

    val isDebugEnabled: Boolean

    val isLoggedIn: Boolean

    val isFirstLaunch: Boolean

    /**
     * True when a build leaves the application stage out of the reported launch time; the server
     * setting key_ignore_application_launch overrides it.
     */
    val isIgnoreApplicationLaunch: Boolean
        get() = false

    fun redirectToNextPage(activity: WelcomeActivity, intent: Intent?)

    fun shouldInterceptIntent(intent: Intent): Boolean

    val isNightMode: Boolean

    fun applyWindowTheme(activity: Activity)

    fun positionPopup(window: PopupWindow, point: Point)

    fun onDialogAttached(dialog: Dialog)

    val audioAttributes: AudioAttributes

    fun createDialogHelper(context: Context): DialogHelper

    val isReady: Boolean

    val appInfo: AdConfig

    fun onDialogShown(dialog: Dialog)

    val splashConfig: RouteConfig

    val audioPlayer: FragmentLifecycleListener

    val updateChecker: NightModeChecker

    val loginState: FeatureGate

    fun getPlaybackPosition(flag: Boolean): Int

    fun runAfterAutoPlay(runnable: Runnable)

    /** Leaves the app (the home button of the top bar); the standard build closes it. */
    fun exitApp(context: Context) {
        DefaultHooks.exitApp(this, context)
    }

    /** True when a build lays the grids out for its play mode (fewer columns). */
    val isPlayModeEnabled: Boolean
        get() = false

    /** True when inline icons in titles are drawn as a plain image span rather than a lazy one. */
    val isImageSpanPreferred: Boolean
        get() = false

    /** The deep (dark) mode used while none is stored: -1 automatic, 0 off, 1 on. */
    val defaultDeepMode: Int
        get() = -1

    /** True when playback resumes on every audio focus gain, not only after a focus pause. */
    val isForcePlayWhenGainAudioFocus: Boolean
        get() = false

    fun isKeyboardShowing(activity: Activity?): Boolean = DefaultHooks.isKeyboardShowing(this, activity)

    /** May change the entries of the mine page before they are shown. */
    fun customizeMineItems(fragment: Fragment, items: MutableList<MineAdapter.MineItem>) {
    }

    /** A tab of the main page was selected. */
    fun onMainPageSelected(fragment: Fragment, position: Int) {
    }

    /**
     * 标准行为。Hooks that only let a customizer add something do nothing here.
     */
    object DefaultHooks {
        /** The standard build reports to no media centre. */
        private val NO_MEDIA_LISTENER: MediaListener = object : MediaListener {
            override fun reset() {
            }

            override fun setActive(active: Boolean) {
            }

            override fun onPosition(position: Int) {
            }
        }

        /** The standard build handles no start command of its own. */
        private val NO_ROUTE: RouteConfig = object : RouteConfig {
            override fun onStartCommand(intent: Intent?, flags: Int, startId: Int) {
            }
        }

        @JvmStatic
        fun getImageLoader(hooks: AppHooks): ApplicationLifecycleListener = ApplicationLifecycleListener.DEFAULT

        @JvmStatic
        fun getAdController(hooks: AppHooks): ActivityLifecycleListener = ActivityLifecycleListener.DEFAULT

        @JvmStatic
        fun getMediaListener(hooks: AppHooks): MediaListener = NO_MEDIA_LISTENER

        @JvmStatic
        fun getAudioConfig(hooks: AppHooks): TouchInterceptor = TouchInterceptor.DEFAULT

        @JvmStatic
        fun prefetchStreams(hooks: AppHooks) {
        }

        @JvmStatic
        fun getPlaybackSettings(hooks: AppHooks): ActionRunner = ActionRunner.getInstance()

        /** The service the car system binds to. */
        @JvmStatic
        fun getAutoSdkClient(hooks: AppHooks): AutoSdkAidlInterface.Stub = AutoSdkAidlImpl()

        /** The audiobook module, on top of app. */
        @JvmStatic
        fun createPrineDorApp(hooks: AppHooks, app: BaseKuwoApp): KwPrineDorApp = KwPrineDorApp(app)

        @JvmStatic
        fun getNotificationManager(hooks: AppHooks): NotificationLifecycle = PlayNotificationManager.getInstance()

        @JvmStatic
        fun showToast(hooks: AppHooks, text: String?) {
            ToastUtil.showOnMain(text)
        }

        @JvmStatic
        fun onPopupShown(hooks: AppHooks, window: PopupWindow?) {
        }

        @JvmStatic
        fun getNotifier(hooks: AppHooks): UrlFilter = UrlFilter.getInstance()

        @JvmStatic
        fun showPopupAnimation(hooks: AppHooks, holder: ListItemHolder?, view: View?, index: Int, offset: Float,
                               flags: Int) {
        }

        @JvmStatic
        fun getStatsReporter(hooks: AppHooks): DialogActionHandler = DialogActionHandler.getInstance()

        /** Mode 0: the standard start mode. */
        @JvmStatic
        fun getPlaybackMode(hooks: AppHooks): Int = 0

        /** KwNavigation has shown the page; a customizer may follow it. */
        @JvmStatic
        fun navigateTo(hooks: AppHooks, destination: KwNavigation.Destination?, bundle: Bundle?, flag: NavOptions?,
                       extras: Navigator.Extras?, fragment: Fragment?) {
        }

        /** An activity of the app is alive. */
        @JvmStatic
        fun isInForeground(hooks: AppHooks): Boolean = AppActivityManager.getInstance().activityCount > 0

        /** A list loads more once its scrolling has stopped. */
        @JvmStatic
        fun shouldInterceptScroll(hooks: AppHooks, view: RecyclerView?, scrollState: Int): Boolean =
            scrollState == RecyclerView.SCROLL_STATE_IDLE

        @JvmStatic
        fun onMainActivityCreated(hooks: AppHooks, activity: MainActivity?) {
        }

        @JvmStatic
        fun getThemeProvider(hooks: AppHooks): DownloadLimitHelper = DownloadLimitHelper.getInstance()

        @JvmStatic
        fun onAttachContext(hooks: AppHooks, context: Context?) {
        }

        /** No extra retries. */
        @JvmStatic
        fun getRetryCount(hooks: AppHooks): Int = 0

        @JvmStatic
        fun onDialogDismissed(hooks: AppHooks, dialog: Dialog?) {
        }

        @JvmStatic
        fun getNavigationHost(hooks: AppHooks): FlagChecker = FlagChecker.getInstance()

        @JvmStatic
        fun isDebugEnabled(hooks: AppHooks): Boolean = AppConfig.isDebugBuild()

        @JvmStatic
        fun isLoggedIn(hooks: AppHooks): Boolean = UserInfoHelper.isLogin()

        /** The standard build has no first-launch guide. */
        @JvmStatic
        fun isFirstLaunch(hooks: AppHooks): Boolean = false

        /** Opens the next page and closes the welcome page. */
        @JvmStatic
        fun redirectToNextPage(hooks: AppHooks, activity: WelcomeActivity?, intent: Intent?) {
            if (activity == null || intent == null) {
                return
            }
            activity.startActivity(intent)
            activity.finish()
        }

        /** The privacy policy is offered; PrivacyAgreement shows it only when still needed. */
        @JvmStatic
        fun shouldInterceptIntent(hooks: AppHooks, intent: Intent?): Boolean = true

        @JvmStatic
        fun isNightMode(hooks: AppHooks): Boolean = NightModeChecker.getInstance().isNightMode()

        @JvmStatic
        fun applyWindowTheme(hooks: AppHooks, activity: Activity?) {
        }

        @JvmStatic
        fun positionPopup(hooks: AppHooks, window: PopupWindow?, point: Point?) {
        }

        @JvmStatic
        fun onDialogAttached(hooks: AppHooks, dialog: Dialog?) {
        }

        /** Music played as media. */
        @JvmStatic
        fun getAudioAttributes(hooks: AppHooks): AudioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_MEDIA)
            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            .build()

        @JvmStatic
        fun createDialogHelper(hooks: AppHooks, context: Context): DialogHelper = DialogHelper(context)

        @JvmStatic
        fun isReady(hooks: AppHooks): Boolean = true

        /** This build's name, version and date, for crash reports. */
        @JvmStatic
        fun getAppInfo(hooks: AppHooks): AdConfig = AdConfig.AppInfoBuilder()
            .setAppName(AppConfig.getChannelName())
            .setVersion(AppConfig.getVersionName())
            .setBuildDate(AppConfig.getBuildDate())
            .setDebug(AppConfig.isDebugBuild())
            .build()

        @JvmStatic
        fun onDialogShown(hooks: AppHooks, dialog: Dialog?) {
        }

        /** No route handling of its own. */
        @JvmStatic
        fun getSplashConfig(hooks: AppHooks): RouteConfig = NO_ROUTE

        @JvmStatic
        fun getAudioPlayer(hooks: AppHooks): FragmentLifecycleListener = FragmentLifecycleListener.getInstance()

        @JvmStatic
        fun getUpdateChecker(hooks: AppHooks): NightModeChecker = NightModeChecker.getInstance()

        @JvmStatic
        fun getLoginState(hooks: AppHooks): FeatureGate = FeatureGate.DEFAULT

        /** The position to show: 0 while a new track loads, otherwise the player's. */
        @JvmStatic
        fun getPlaybackPosition(hooks: AppHooks, loading: Boolean): Int {
            if (loading) {
                return 0
            }
            val player = ServiceLocator.getPlayer()
            return player?.currentPos ?: 0
        }

        @JvmStatic
        fun runAfterAutoPlay(hooks: AppHooks, runnable: Runnable?) {
            runnable?.run()
        }

        /** Closes the app the way the app itself does when it is left. */
        @JvmStatic
        fun exitApp(hooks: AppHooks, context: Context) {
            (context.applicationContext as? BaseKuwoApp)?.onAppReady()
        }

        /** Whether the soft keyboard is shown over the activity's window. */
        @JvmStatic
        fun isKeyboardShowing(hooks: AppHooks, activity: Activity?): Boolean {
            val decorView = activity?.window?.decorView ?: return false
            val insets = ViewCompat.getRootWindowInsets(decorView) ?: return false
            return insets.isVisible(WindowInsetsCompat.Type.ime())
        }
    }
}
