/*
 * Picks one AppHooks implementation for the whole app: the first provider that ServiceLoader
 * finds, or an anonymous fallback object when none is registered. Every member of the fallback
 * follows the same two-step path. It reads the shared SwordSwitches.switches1 byte array and tests
 * one bit of one entry. Only when that bit is set does it ask SwordProxy to handle the call under
 * a fixed numeric id. If the proxy reports isSupported, its answer is used (or, for Unit methods,
 * the call simply ends); otherwise the call drops through to the matching AppHooks.DefaultHooks
 * method. No state is kept here beyond the chosen instance, and callers need no particular call
 * order.
 */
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
import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.recyclerview.widget.RecyclerView
import cn.zenrevik.autosdk.AutoSdkAidlInterface
import cn.zenrevik.base.BaseKuwoApp
import cn.zenrevik.base.uilib.DialogHelper
import cn.zenrevik.base.uilib.ListItemHolder
import cn.zenrevik.base.uilib.kwnavigation.KwNavigation
import cn.zenrevik.changtingkit.KwPrineDorApp
import cn.zenrevik.kwmusiccar.ui.MainActivity
import cn.zenrevik.kwmusiccar.ui.WelcomeActivity
import com.tencent.qqmusic.sword.SwordProxy
import com.tencent.qqmusic.sword.SwordSwitches
import java.util.ServiceLoader
import appinfo.AdConfig
import app.hooks2.ActionRunner
import app.hooks2.ActivityLifecycleListener
import app.hooks2.ApplicationLifecycleListener
import app.hooks2.DownloadLimitHelper
import app.hooks2.DialogActionHandler
import app.hooks2.FeatureGate
import app.hooks2.FlagChecker
import app.hooks2.MediaListener
import app.hooks2.NightModeChecker
import app.hooks2.NotificationLifecycle
import app.hooks2.FragmentLifecycleListener
import app.hooks2.RouteConfig
import app.hooks2.TouchInterceptor
import app.hooks2.UrlFilter

/**
 * 定制钩子持有者：ServiceLoader 优先，回退到接口默认实现。
 * 回退实现的每个方法先检查 SwordSwitches 开关，命中时交给 SwordProxy 处理。
 */
object CustomizerHolder {
    @JvmField
    val customizer: AppHooks = ServiceLoader.load(AppHooks::class.java).firstOrNull() ?: object : AppHooks {
        override val mediaListener: MediaListener
            get() {
                // The array is read into a local on every access and nothing is cached, so a null
                // array sends the call straight to the default, and a change to the array takes
                // effect on the next call.
                val switches1 = SwordSwitches.switches1
                // Bit test worked through: if entry 1017 holds 0x30 (48), then 48 shr 4 = 3 and 3
                // and 1 = 1, so the proxy is consulted; with 0x20 (32), 32 shr 4 = 2 and 2 and 1 =
                // 0, so the default runs. The array must have at least 1018 entries, or indexing
                // throws.
                if (switches1 != null && (switches1[1017].toInt() shr 4 and 1) > 0) {
                    // Getters have no argument, so null goes in the argument slot; only the
                    // receiver and the id 8141 identify the call.
                    val result = SwordProxy.proxyOneArg(null, this, 8141)
                    // A set bit on its own changes nothing: if the proxy answers with isSupported
                    // false, control still falls through to the default below.
                    if (result.isSupported) {
                        // The cast throws if the proxy's result is null or is not a MediaListener,
                        // because the property type is non-null.
                        return result.result as MediaListener
                    }
                }
                // The default receives this fallback object as its receiver, so it runs against
                // the same instance the caller holds.
                return AppHooks.DefaultHooks.getMediaListener(this)
            }

        override val audioConfig: TouchInterceptor
            get() {
                val switches1 = SwordSwitches.switches1
                // Entry 1011 is shared: bit 2 here, bit 4 for statsReporter, bit 6 for
                // onDialogDismissed and bit 0 for imageLoader. For example, the value 4 gives 4
                // shr 2 = 1, so the proxy is used; the value 3 gives 0, so the default is used.
                if (switches1 != null && (switches1[1011].toInt() shr 2 and 1) > 0) {
                    val result = SwordProxy.proxyOneArg(null, this, 8091)
                    if (result.isSupported) {
                        return result.result as TouchInterceptor
                    }
                }
                return AppHooks.DefaultHooks.getAudioConfig(this)
            }

        override val playbackSettings: ActionRunner
            get() {
                val switches1 = SwordSwitches.switches1
                // shr 0 leaves the value unchanged, so this tests bit 0 alone: an odd entry such
                // as 0x41 routes to the proxy, and an even one routes to the default. Entry 1013
                // also carries bits 1, 3 and 6 for audioPlayer, updateChecker and themeProvider.
                if (switches1 != null && (switches1[1013].toInt() shr 0 and 1) > 0) {
                    val result = SwordProxy.proxyOneArg(null, this, 8105)
                    if (result.isSupported) {
                        return result.result as ActionRunner
                    }
                }
                return AppHooks.DefaultHooks.getPlaybackSettings(this)
            }

        override val isDebugEnabled: Boolean
            get() {
                val switches1 = SwordSwitches.switches1
                if (switches1 != null && (switches1[1019].toInt() shr 3 and 1) > 0) {
                    val i = 0 or 0
                    val result = SwordProxy.proxyOneArg(null, this, 8156)
                    if (result.isSupported) {
                        // The proxy must return a boxed Boolean. A false from the proxy is
                        // returned as is and does not fall back, because only isSupported decides
                        // whether the default runs.
                        return result.result as Boolean
                    }
                }
                return AppHooks.DefaultHooks.isDebugEnabled(this)
            }

        override fun createDialogHelper(context: Context): DialogHelper {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1022].toInt() shr 0 and 1) > 0) {
                // Unlike the getters, the caller's Context is forwarded as the single proxy
                // argument, so the proxy sees exactly what was passed in.
                val result = SwordProxy.proxyOneArg(context, this, 8177)
                if (result.isSupported) {
                    return result.result as DialogHelper
                }
            }
            // The default gets both this fallback and the original context.
            return AppHooks.DefaultHooks.createDialogHelper(this, context)
        }

        override val isReady: Boolean
            get() {
                val switches1 = SwordSwitches.switches1
                // Bit 3 of entry 1030: 0x08 gives 8 shr 3 = 1, so the proxy is used; 0x07 gives 0,
                // so the default is used. The same entry also guards audioAttributes (bit 0) and
                // loginState (bit 7).
                if (switches1 != null && (switches1[1030].toInt() shr 3 and 1) > 0) {
                    val result = SwordProxy.proxyOneArg(null, this, 8244)
                    if (result.isSupported) {
                        return result.result as Boolean
                    }
                }
                return AppHooks.DefaultHooks.isReady(this)
            }

        override val notifier: UrlFilter
            get() {
                val switches1 = SwordSwitches.switches1
                if (switches1 != null && (switches1[1027].toInt() shr 2 and 1) > 0) {
                    val result = SwordProxy.proxyOneArg(null, this, 8219)
                    if (result.isSupported) {
                        return result.result as UrlFilter
                    }
                }
                return AppHooks.DefaultHooks.getNotifier(this)
            }

        override val statsReporter: DialogActionHandler
            get() {
                val switches1 = SwordSwitches.switches1
                // Same entry as audioConfig, but bit 4: 0x10 selects the proxy, 0x04 does not.
                if (switches1 != null && (switches1[1011].toInt() shr 4 and 1) > 0) {
                    val result = SwordProxy.proxyOneArg(null, this, 8093)
                    if (result.isSupported) {
                        return result.result as DialogActionHandler
                    }
                }
                return AppHooks.DefaultHooks.getStatsReporter(this)
            }

        override val notificationManager: NotificationLifecycle
            get() {
                val switches1 = SwordSwitches.switches1
                // Bit 7 still works with signed bytes. For example, 0x80 as a Byte is -128; toInt
                // keeps -128, and -128 shr 7 = -1, then -1 and 1 = 1. The and 1 discards the
                // sign-extended high bits, so only bit 7 decides the result.
                if (switches1 != null && (switches1[1016].toInt() shr 7 and 1) > 0) {
                    val result = SwordProxy.proxyOneArg(null, this, 8136)
                    if (result.isSupported) {
                        return result.result as NotificationLifecycle
                    }
                }
                return AppHooks.DefaultHooks.getNotificationManager(this)
            }

        override val playbackMode: Int
            get() {
                val switches1 = SwordSwitches.switches1
                // The proxy must return a boxed Integer; the cast unboxes it, and a null result
                // throws instead of yielding 0.
                if (switches1 != null && (switches1[1028].toInt() shr 7 and 1) > 0) {
                    val result = SwordProxy.proxyOneArg(null, this, 8232)
                    if (result.isSupported) {
                        return result.result as Int
                    }
                }
                return AppHooks.DefaultHooks.getPlaybackMode(this)
            }

        override val navigationHost: FlagChecker
            get() {
                val switches1 = SwordSwitches.switches1
                // Bit 1 of entry 1014 (value 2 gives 1); bit 7 of the same entry guards
                // navigateTo.
                if (switches1 != null && (switches1[1014].toInt() shr 1 and 1) > 0) {
                    val result = SwordProxy.proxyOneArg(null, this, 8114)
                    if (result.isSupported) {
                        return result.result as FlagChecker
                    }
                }
                return AppHooks.DefaultHooks.getNavigationHost(this)
            }

        override fun onDialogAttached(dialog: Dialog) {
            val switches1 = SwordSwitches.switches1
            // In Unit methods the proxy call sits inside the && condition, so it only runs when
            // the bit is set, and a supported result ends the method. The default is then skipped,
            // not run in addition.
            if (switches1 != null && (switches1[1012].toInt() shr 0 and 1) > 0
                && SwordProxy.proxyOneArg(dialog, this, 8097).isSupported) {
                return
            }
            // Reached when the array is null, the bit is clear, or the proxy declines.
            AppHooks.DefaultHooks.onDialogAttached(this, dialog)
        }

        override val splashConfig: RouteConfig
            get() {
                val switches1 = SwordSwitches.switches1
                // Bit 3 of entry 1029, the only bit of that entry used here.
                if (switches1 != null && (switches1[1029].toInt() shr 3 and 1) > 0) {
                    val result = SwordProxy.proxyOneArg(null, this, 8236)
                    if (result.isSupported) {
                        return result.result as RouteConfig
                    }
                }
                return AppHooks.DefaultHooks.getSplashConfig(this)
            }

        override fun shouldInterceptIntent(intent: Intent): Boolean {
            val switches1 = SwordSwitches.switches1
            // The Intent is forwarded unchanged. When the proxy supports the call, its Boolean
            // replaces the default's decision entirely, including a false answer.
            if (switches1 != null && (switches1[1024].toInt() shr 0 and 1) > 0) {
                val result = SwordProxy.proxyOneArg(intent, this, 8193)
                if (result.isSupported) {
                    return result.result as Boolean
                }
            }
            return AppHooks.DefaultHooks.shouldInterceptIntent(this, intent)
        }

        override val themeProvider: DownloadLimitHelper
            get() {
                val switches1 = SwordSwitches.switches1
                // Bit 6: 0x40 gives 64 shr 6 = 1, so the proxy is used; 0x3F gives 0, so the
                // default is used.
                if (switches1 != null && (switches1[1013].toInt() shr 6 and 1) > 0) {
                    val result = SwordProxy.proxyOneArg(null, this, 8111)
                    if (result.isSupported) {
                        return result.result as DownloadLimitHelper
                    }
                }
                return AppHooks.DefaultHooks.getThemeProvider(this)
            }

        override fun redirectToNextPage(activity: WelcomeActivity, intent: Intent?) {
            val switches1 = SwordSwitches.switches1
            // The test is split in two steps: i holds the entry unshifted, and (i and 1) then
            // checks bit 0 of entry 1023.
            if (switches1 != null) {
                val i = switches1[1023].toInt() shr 0
                val i1 = 0 shl 1
                // proxyMoreArgs takes the arguments packed in parameter order, activity then
                // intent. A null intent is passed as a null element, not dropped.
                if ((i and 1) > 0 && SwordProxy.proxyMoreArgs(arrayOf<Any?>(activity, intent), this, 8185).isSupported) {
                    return
                }
            }
            AppHooks.DefaultHooks.redirectToNextPage(this, activity, intent)
        }

        override fun onDialogShown(dialog: Dialog) {
            val switches1 = SwordSwitches.switches1
            // Entry 1012 is shared by four dialog and popup callbacks: bit 0 onDialogAttached, bit
            // 3 here, bit 5 positionPopup and bit 7 onPopupShown.
            if (switches1 != null && (switches1[1012].toInt() shr 3 and 1) > 0
                && SwordProxy.proxyOneArg(dialog, this, 8100).isSupported) {
                return
            }
            AppHooks.DefaultHooks.onDialogShown(this, dialog)
        }

        override fun onDialogDismissed(dialog: Dialog) {
            val switches1 = SwordSwitches.switches1
            // Bit 6 of entry 1011: 0x40 selects the proxy.
            if (switches1 != null && (switches1[1011].toInt() shr 6 and 1) > 0
                && SwordProxy.proxyOneArg(dialog, this, 8095).isSupported) {
                return
            }
            AppHooks.DefaultHooks.onDialogDismissed(this, dialog)
        }

        override fun applyWindowTheme(activity: Activity) {
            val switches1 = SwordSwitches.switches1
            // Bit 0 of entry 1019; bit 3 of the same entry guards isDebugEnabled.
            if (switches1 != null && (switches1[1019].toInt() shr 0 and 1) > 0
                && SwordProxy.proxyOneArg(activity, this, 8153).isSupported) {
                return
            }
            AppHooks.DefaultHooks.applyWindowTheme(this, activity)
        }

        override val appInfo: AdConfig
            get() {
                val switches1 = SwordSwitches.switches1
                // Bit 0 of entry 1020; bit 5 of that entry guards createPrineDorApp.
                if (switches1 != null && (switches1[1020].toInt() shr 0 and 1) > 0) {
                    val result = SwordProxy.proxyOneArg(null, this, 8161)
                    if (result.isSupported) {
                        return result.result as AdConfig
                    }
                }
                return AppHooks.DefaultHooks.getAppInfo(this)
            }

        override val retryCount: Int
            get() {
                val switches1 = SwordSwitches.switches1
                // Bit 4 of entry 1025: 0x18 (24) gives 24 shr 4 = 1, so the proxy is used. The
                // same entry's bits 3 and 7 guard isInForeground and getPlaybackPosition.
                if (switches1 != null && (switches1[1025].toInt() shr 4 and 1) > 0) {
                    val i = 7 shr 0
                    val result = SwordProxy.proxyOneArg(null, this, 8205)
                    if (result.isSupported) {
                        return result.result as Int
                    }
                }
                return AppHooks.DefaultHooks.getRetryCount(this)
            }

        override fun onPopupShown(window: PopupWindow) {
            val switches1 = SwordSwitches.switches1
            // Bit 7 of entry 1012, with the same sign handling as explained for
            // notificationManager.
            if (switches1 != null && (switches1[1012].toInt() shr 7 and 1) > 0
                && SwordProxy.proxyOneArg(window, this, 8104).isSupported) {
                return
            }
            AppHooks.DefaultHooks.onPopupShown(this, window)
        }

        override fun createPrineDorApp(app: BaseKuwoApp): KwPrineDorApp {
            val switches1 = SwordSwitches.switches1
            // When the proxy supports the call, the KwPrineDorApp it builds is returned and the
            // default factory is never called.
            if (switches1 != null && (switches1[1020].toInt() shr 5 and 1) > 0) {
                val result = SwordProxy.proxyOneArg(app, this, 8166)
                if (result.isSupported) {
                    return result.result as KwPrineDorApp
                }
            }
            return AppHooks.DefaultHooks.createPrineDorApp(this, app)
        }

        override val isFirstLaunch: Boolean
            get() {
                val switches1 = SwordSwitches.switches1
                // Bit 4 of entry 1021; bit 1 of the same entry guards runAfterAutoPlay.
                if (switches1 != null && (switches1[1021].toInt() shr 4 and 1) > 0) {
                    val result = SwordProxy.proxyOneArg(null, this, 8173)
                    if (result.isSupported) {
                        return result.result as Boolean
                    }
                }
                return AppHooks.DefaultHooks.isFirstLaunch(this)
            }

        override val autoSdkClient: AutoSdkAidlInterface.Stub
            get() {
                val switches1 = SwordSwitches.switches1
                // The proxy's result must be an AutoSdkAidlInterface.Stub instance, or the cast
                // throws.
                if (switches1 != null && (switches1[1018].toInt() shr 5 and 1) > 0) {
                    val result = SwordProxy.proxyOneArg(null, this, 8150)
                    if (result.isSupported) {
                        return result.result as AutoSdkAidlInterface.Stub
                    }
                }
                return AppHooks.DefaultHooks.getAutoSdkClient(this)
            }

        override val isNightMode: Boolean
            get() {
                val switches1 = SwordSwitches.switches1
                // Bit 6 of entry 1027; bit 2 of the same entry guards notifier.
                if (switches1 != null && (switches1[1027].toInt() shr 6 and 1) > 0) {
                    val result = SwordProxy.proxyOneArg(null, this, 8223)
                    if (result.isSupported) {
                        return result.result as Boolean
                    }
                }
                return AppHooks.DefaultHooks.isNightMode(this)
            }

        override fun onMainActivityCreated(activity: MainActivity) {
            val switches1 = SwordSwitches.switches1
            // Entry 1016 serves three members: bit 0 here, bit 3 prefetchStreams and bit 7
            // notificationManager.
            if (switches1 != null && (switches1[1016].toInt() shr 0 and 1) > 0
                && SwordProxy.proxyOneArg(activity, this, 8129).isSupported) {
                return
            }
            AppHooks.DefaultHooks.onMainActivityCreated(this, activity)
        }

        override val audioPlayer: FragmentLifecycleListener
            get() {
                val switches1 = SwordSwitches.switches1
                // Bit 1 of entry 1013: the value 2 or 3 selects the proxy.
                if (switches1 != null && (switches1[1013].toInt() shr 1 and 1) > 0) {
                    val result = SwordProxy.proxyOneArg(null, this, 8106)
                    if (result.isSupported) {
                        return result.result as FragmentLifecycleListener
                    }
                }
                return AppHooks.DefaultHooks.getAudioPlayer(this)
            }

        override val updateChecker: NightModeChecker
            get() {
                val switches1 = SwordSwitches.switches1
                // Bit 3 of entry 1013: 0x08 selects the proxy, 0x07 does not.
                if (switches1 != null && (switches1[1013].toInt() shr 3 and 1) > 0) {
                    val result = SwordProxy.proxyOneArg(null, this, 8108)
                    if (result.isSupported) {
                        return result.result as NightModeChecker
                    }
                }
                return AppHooks.DefaultHooks.getUpdateChecker(this)
            }

        override val audioAttributes: AudioAttributes
            get() {
                val switches1 = SwordSwitches.switches1
                // Bit 0 of entry 1030: any odd value selects the proxy.
                if (switches1 != null && (switches1[1030].toInt() shr 0 and 1) > 0) {
                    val result = SwordProxy.proxyOneArg(null, this, 8241)
                    if (result.isSupported) {
                        return result.result as AudioAttributes
                    }
                }
                return AppHooks.DefaultHooks.getAudioAttributes(this)
            }

        override fun showPopupAnimation(holder: ListItemHolder, view: View, index: Int, offset: Float, flags: Int) {
            val switches1 = SwordSwitches.switches1
            // The five arguments are boxed into one array in parameter order (index and flags as
            // Integer, offset as Float). The proxy must read them by position.
            if (switches1 != null && (switches1[1031].toInt() shr 4 and 1) > 0
                && SwordProxy.proxyMoreArgs(arrayOf<Any?>(holder, view, index, offset, flags), this, 8253).isSupported) {
                return
            }
            AppHooks.DefaultHooks.showPopupAnimation(this, holder, view, index, offset, flags)
        }

        override val isLoggedIn: Boolean
            get() {
                val switches1 = SwordSwitches.switches1
                // Entry 1028 serves three members: bit 0 shouldInterceptScroll, bit 5 here and bit
                // 7 playbackMode.
                if (switches1 != null && (switches1[1028].toInt() shr 5 and 1) > 0) {
                    val result = SwordProxy.proxyOneArg(null, this, 8230)
                    if (result.isSupported) {
                        return result.result as Boolean
                    }
                }
                return AppHooks.DefaultHooks.isLoggedIn(this)
            }

        override fun shouldInterceptScroll(view: RecyclerView, position: Int): Boolean {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1028].toInt() shr 0 and 1) > 0) {
                // position is boxed into the second array slot, after the RecyclerView.
                val result = SwordProxy.proxyMoreArgs(arrayOf<Any?>(view, position), this, 8225)
                if (result.isSupported) {
                    return result.result as Boolean
                }
            }
            return AppHooks.DefaultHooks.shouldInterceptScroll(this, view, position)
        }

        override val imageLoader: ApplicationLifecycleListener
            get() {
                val switches1 = SwordSwitches.switches1
                // Bit 0 of entry 1011.
                if (switches1 != null && (switches1[1011].toInt() shr 0 and 1) > 0) {
                    val result = SwordProxy.proxyOneArg(null, this, 8089)
                    if (result.isSupported) {
                        return result.result as ApplicationLifecycleListener
                    }
                }
                return AppHooks.DefaultHooks.getImageLoader(this)
            }

        override fun onAttachContext(context: Context) {
            val switches1 = SwordSwitches.switches1
            // Bit 4 of entry 1024; bit 0 of that entry guards shouldInterceptIntent.
            if (switches1 != null && (switches1[1024].toInt() shr 4 and 1) > 0
                && SwordProxy.proxyOneArg(context, this, 8197).isSupported) {
                return
            }
            AppHooks.DefaultHooks.onAttachContext(this, context)
        }

        override fun getPlaybackPosition(flag: Boolean): Int {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1025].toInt() shr 7 and 1) > 0) {
                // The Boolean flag is boxed and passed as the single argument. Bit 7 of entry 1025
                // is read with the sign handling described for notificationManager.
                val result = SwordProxy.proxyOneArg(flag, this, 8208)
                if (result.isSupported) {
                    return result.result as Int
                }
            }
            return AppHooks.DefaultHooks.getPlaybackPosition(this, flag)
        }

        override fun runAfterAutoPlay(runnable: Runnable) {
            val switches1 = SwordSwitches.switches1
            // When the proxy supports the call, the runnable goes only to the proxy and the
            // default never sees it, so whether it runs at all depends on the proxy.
            if (switches1 != null && (switches1[1021].toInt() shr 1 and 1) > 0
                && SwordProxy.proxyOneArg(runnable, this, 8170).isSupported) {
                return
            }
            AppHooks.DefaultHooks.runAfterAutoPlay(this, runnable)
        }

        override fun showToast(text: String) {
            val switches1 = SwordSwitches.switches1
            // Bit 4 of entry 1026; the text is forwarded unchanged.
            if (switches1 != null && (switches1[1026].toInt() shr 4 and 1) > 0
                && SwordProxy.proxyOneArg(text, this, 8213).isSupported) {
                return
            }
            AppHooks.DefaultHooks.showToast(this, text)
        }

        override val adController: ActivityLifecycleListener
            get() {
                val switches1 = SwordSwitches.switches1
                // Bit 3 of entry 1010, the lowest entry index read by this object.
                if (switches1 != null && (switches1[1010].toInt() shr 3 and 1) > 0) {
                    val result = SwordProxy.proxyOneArg(null, this, 8084)
                    if (result.isSupported) {
                        return result.result as ActivityLifecycleListener
                    }
                }
                return AppHooks.DefaultHooks.getAdController(this)
            }

        override fun prefetchStreams() {
            val switches1 = SwordSwitches.switches1
            // No arguments, so null fills the argument slot, as in the getters.
            if (switches1 != null && (switches1[1016].toInt() shr 3 and 1) > 0
                && SwordProxy.proxyOneArg(null, this, 8132).isSupported) {
                return
            }
            AppHooks.DefaultHooks.prefetchStreams(this)
        }

        override fun positionPopup(window: PopupWindow, point: Point) {
            val switches1 = SwordSwitches.switches1
            // The window and point go into the array in that order.
            if (switches1 != null && (switches1[1012].toInt() shr 5 and 1) > 0
                && SwordProxy.proxyMoreArgs(arrayOf<Any?>(window, point), this, 8102).isSupported) {
                return
            }
            AppHooks.DefaultHooks.positionPopup(this, window, point)
        }

        override val isInForeground: Boolean
            get() {
                val switches1 = SwordSwitches.switches1
                // Bit 3 of entry 1025: 0x08 selects the proxy.
                if (switches1 != null && (switches1[1025].toInt() shr 3 and 1) > 0) {
                    val result = SwordProxy.proxyOneArg(null, this, 8204)
                    if (result.isSupported) {
                        return result.result as Boolean
                    }
                }
                return AppHooks.DefaultHooks.isInForeground(this)
            }

        override val loginState: FeatureGate
            get() {
                val switches1 = SwordSwitches.switches1
                // Bit 7 of entry 1030, read with the sign handling described for
                // notificationManager.
                if (switches1 != null && (switches1[1030].toInt() shr 7 and 1) > 0) {
                    val result = SwordProxy.proxyOneArg(null, this, 8248)
                    if (result.isSupported) {
                        return result.result as FeatureGate
                    }
                }
                return AppHooks.DefaultHooks.getLoginState(this)
            }

        override fun navigateTo(destination: KwNavigation.Destination, bundle: Bundle?, flag: NavOptions?, extras: Navigator.Extras?, fragment: Fragment?) {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1014].toInt() shr 7 and 1) > 0) {
                // The five-slot array is filled by hand in parameter order. Every slot except
                // destination may hold null, and nulls are passed through as null elements.
                val os = arrayOfNulls<Any>(5)
                os[0] = destination
                os[1] = bundle
                os[2] = flag
                os[3] = extras
                val i = 7 and 4
                os[4] = fragment
                // A supported result ends navigation handling here, so the default navigateTo is
                // not called.
                if (SwordProxy.proxyMoreArgs(os, this, 8120).isSupported) {
                    return
                }
            }
            // The default receives all five arguments unchanged, including any nulls.
            AppHooks.DefaultHooks.navigateTo(this, destination, bundle, flag, extras, fragment)
        }
    }
}
