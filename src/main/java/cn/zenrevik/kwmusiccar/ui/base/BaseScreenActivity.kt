/*
 * Keeps ScreenSizeUtil in step with the size of the activity's content view and hands out a
 * ScaledResources wrapper in place of the normal Resources. getResources builds that wrapper once,
 * after passing the application configuration to ScreenSizeUtil, and publishes it to
 * ResourceProvider. onPostCreate registers a global layout listener that onDestroy removes.
 * onConfigurationChanged posts refreshRunnable through postLayoutRefresh. checkScreenSize stores a
 * changed content size and recreates the activity when ScreenSizeUtil's tablet flag no longer
 * matches its portrait flag.
 */
package cn.zenrevik.kwmusiccar.ui.base

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.app.AppCompatActivity
import cn.zenrevik.application.App
import cn.zenrevik.base.log.KwLogger
import com.tencent.qqmusic.sword.SwordProxy
import com.tencent.qqmusic.sword.SwordSwitches
import app.display.ResourceProvider
import app.display.ScaledResources
import app.display.ScreenSizeUtil

open class BaseScreenActivity : AppCompatActivity() {
    /**
     * Added to the decor view's tree observer in onPostCreate and removed in onDestroy.
     */
    private val layoutListener: ViewTreeObserver.OnGlobalLayoutListener = ScreenLayoutListener(this)
    /**
     * postLayoutRefresh posts this to the content view, so it runs later from the view's message
     * queue rather than inline.
     */
    private val refreshRunnable: Runnable = ScreenRunnable(this)
    /**
     * contentView returns this when it is non-null and otherwise looks up android.R.id.content.
     */
    private var rootView: View? = null
    /**
     * Once set, getResources returns this wrapper for the rest of this instance's life. A
     * recreated activity starts with null here and builds a new one.
     */
    private var cachedResources: Resources? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // A supported SwordProxy call for this switch bit returns before any of the body runs.
        if (SwordSwitches.switches1 != null && SwordSwitches.switches1[1024].toInt() shr 7 and 0x1 > 0) {
            val proxyOneArg = SwordProxy.proxyOneArg(savedInstanceState, this, 8200)
            if (proxyOneArg.isSupported) {
                return
            }
        }
        super.onCreate(savedInstanceState)
        // ScreenSizeUtil.reset runs only when there is no saved state. An activity rebuilt with
        // saved state, for example after recreate in checkScreenSize, keeps what ScreenSizeUtil
        // already holds.
        if (savedInstanceState == null) {
            ScreenSizeUtil.reset()
        }
    }

    private fun postLayoutRefresh() {
        if (SwordSwitches.switches1 != null && SwordSwitches.switches1[1031].toInt() shr 5 and 0x1 > 0 && SwordProxy.proxyOneArg(
            null, this, 8254
        ).isSupported) return
        run {
            // Nothing is posted while no content view exists yet.
            val contentView = contentView
            contentView?.post(refreshRunnable)
        }
    }

    public override fun onDestroy() {
        if (SwordSwitches.switches1 != null && SwordSwitches.switches1[1027].toInt() shr 4 and 0x1 > 0 && SwordProxy.proxyOneArg(
            null, this, 8221
        ).isSupported) return
        run {
            super.onDestroy()
            // JELLY_BEAN and later use removeOnGlobalLayoutListener, and older versions use the
            // removeGlobalOnLayoutListener name. Both remove the listener added in onPostCreate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) window.decorView.viewTreeObserver
                .removeOnGlobalLayoutListener(layoutListener) else window.decorView.viewTreeObserver
                .removeGlobalOnLayoutListener(layoutListener)
        }
    }

    private val contentView: View?
        get() {
            if (SwordSwitches.switches1 != null && SwordSwitches.switches1[1029].toInt() shr 4 and 0x1 > 0) {
                val proxyOneArg = SwordProxy.proxyOneArg(null, this, 8237)
                if (proxyOneArg.isSupported) {
                    return proxyOneArg.result as View?
                }
            }
            var content = rootView
            if (content == null) content = findViewById(android.R.id.content)
            return content
        }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        if (SwordSwitches.switches1 != null && SwordSwitches.switches1[1026].toInt() shr 2 and 0x1 > 0) {
            val proxyOneArg = SwordProxy.proxyOneArg(savedInstanceState, this, 8211)
            if (proxyOneArg.isSupported) {
                return
            }
        }
        super.onPostCreate(savedInstanceState)
        // Registered after super.onPostCreate and paired with the removal in onDestroy.
        window.decorView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    /**
     * The first call passes the application's configuration, not this activity's, to
     * ScreenSizeUtil. It then wraps super.getResources() with the same assets, metrics and
     * configuration plus ScreenSizeUtil.isPortrait, publishes the wrapper to ResourceProvider and
     * caches it.
     */
    override fun getResources(): Resources? {
        if (SwordSwitches.switches1 != null && SwordSwitches.switches1[1029].toInt() shr 6 and 0x1 > 0) {
            val proxyOneArg = SwordProxy.proxyOneArg(null, this, 8239)
            if (proxyOneArg.isSupported) {
                return proxyOneArg.result as Resources?
            }
        }
        if (cachedResources == null) {
            ScreenSizeUtil.setConfiguration(
                App.getInstance().getResources().getConfiguration()
            )
            val resources = super.getResources()
            val wrappedResources = ScaledResources(
                resources.assets, resources.displayMetrics,
                resources.configuration,
                ScreenSizeUtil.isPortrait
            )
            ResourceProvider.setResources(wrappedResources)
            cachedResources = wrappedResources
        }
        return cachedResources
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        if (SwordSwitches.switches1 != null && SwordSwitches.switches1[1028].toInt() shr 3 and 0x1 > 0 && SwordProxy.proxyOneArg(
            newConfig, this, 8228
        ).isSupported) return
        run {
            super.onConfigurationChanged(newConfig)
            // ScreenSizeUtil takes the new configuration at once, while the size check is deferred
            // by posting refreshRunnable onto the content view.
            ScreenSizeUtil.setConfiguration(newConfig)
            postLayoutRefresh()
            val orientation = newConfig.orientation
            KwLogger.info(TAG, "orientation $orientation")
        }
    }

    companion object {
        private const val TAG: String = "BaseScreenActivity"

        @JvmStatic
        fun scheduleScreenCheck(activity: BaseScreenActivity) {
            if (SwordSwitches.switches1 != null && SwordSwitches.switches1[1032].toInt() shr 4 and 0x1 > 0 && SwordProxy.proxyOneArg(
                activity, null, 8261
            ).isSupported) return
            run {
                activity.postLayoutRefresh()
            }
        }

        @JvmStatic
        fun checkScreenSize(activity: BaseScreenActivity) {
            if (SwordSwitches.switches1 != null && SwordSwitches.switches1[1032].toInt() shr 6 and 0x1 > 0 && SwordProxy.proxyOneArg(
                activity, null, 8263
            ).isSupported) return
            run {
                val contentView = activity.contentView ?: return
                if ((
                            contentView.width != ScreenSizeUtil.screenWidth
                                    || contentView.height != ScreenSizeUtil.screenHeight)
                ) {
                    KwLogger.info(
                        TAG,
                        "screen size changed width " + contentView.width + " height " + contentView.height
                                + " originWidth " + ScreenSizeUtil.screenWidth
                                + " originHeight " + ScreenSizeUtil.screenHeight
                    )
                    // Once stored, a later call with the same view size returns at the comparison
                    // above.
                    ScreenSizeUtil.setScreenSize(contentView.width, contentView.height)
                    val portrait = ScreenSizeUtil.isPortrait
                    if ((ScreenSizeUtil.isTablet != portrait)) {
                        ScreenSizeUtil.isTablet = portrait
                        // activity.resources goes through getResources, and the is check covers a
                        // result that is not a ScaledResources.
                        val resources = activity.resources
                        if (resources is ScaledResources) resources.setBaseOnWidth(portrait)
                        // The new instance sees saved state, so onCreate skips
                        // ScreenSizeUtil.reset and keeps the size and flag set just above.
                        activity.recreate()
                    }
                }
            }
        }
    }
}
