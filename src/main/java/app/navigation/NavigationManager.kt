/*
 * Builds a navigation graph from the route registry, drives the NavController to open fragments by
 * class, and tracks the current route. init must run first: it builds the graph, registers the
 * destination listener, and stores the controller and the host's child fragment manager; reset
 * clears them. Each navigation call resolves a class to a ConfigBean, picks the variant that best
 * fits the screen resolution, and navigates by that route's count. Calls that come in quick
 * succession are spaced out through MessageManager. Destination changes go through
 * handleDestinationChanged, which updates currentRoute and forwards the change to the listeners.
 */
package app.navigation

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavGraphNavigator
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import app.routing.ConfigBean
import app.routing.FragmentRouteRegistry
import cn.zenrevik.base.log.KwLogger
import cn.zenrevik.base.log.LegacyLogger
import cn.zenrevik.base.uilib.kwnavigation.KwNavigation
import cn.zenrevik.core.messagemgr.MessageManager
import cn.zenrevik.kwmusiccar.ui.MainFragment
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment
import cn.zenrevik.kwmusiccar.util.ResolutionUtil

/**
 * 封装和代理 NavController
 */
object NavigationManager {

    private val logTag = "NavControllerProxy"

    private val listeners = mutableListOf<NavController.OnDestinationChangedListener>()

    @SuppressLint("StaticFieldLeak")
    private var navController: NavController? = null

    /**
     * Updated only for KwNavigation destinations whose class name is a key in the route registry.
     */
    private var currentRoute: ConfigBean? = null

    private var fragmentManager: FragmentManager? = null

    @JvmStatic
    fun getNavController(): NavController? {
        return navController
    }

    /**
     * lastNavigateTime and delay are shared between successive navigateInternal calls so that
     * rapid taps are spaced out.
     */
    private var lastNavigateTime = 0L

    private var delay = 0

    /**
     * Kept as a single instance so init can remove it and add it again without registering it
     * twice.
     */
    private val destinationListener = NavController.OnDestinationChangedListener { controller, destination, arguments ->
        handleDestinationChanged(controller, destination, arguments)
    }

    /** Records the new route and tells the listeners; NavDestinationListener hands changes here too. */
    @JvmStatic
    fun handleDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {
        LegacyLogger.infoSecondary(
            logTag,
            "new $destination has ${listeners.size} listeners"
        )
        // 记录当前路由
        if (destination is KwNavigation.Destination) {
            // If the destination's class is not in the registry, currentRoute stays unchanged and
            // the listeners are not notified.
            val currentRoute: ConfigBean? = findRoute(destination.className)
            if (currentRoute != null) {
                this.currentRoute = currentRoute
                listeners.forEach {
                    it.onDestinationChanged(controller, destination, arguments)
                }
            }
        }
    }

    private fun findRoute(className: String?): ConfigBean? {
        return getRoutes()[className]
    }

    /**
     * Returns a ConfigBean with count -1 when the class has no canonical name or is not
     * registered, and callers test for that value. Otherwise it swaps in the route with the same
     * title whose indexes support the current resolution level and lie closest to it.
     */
    private fun <T : BaseKuwoFragment> findRoute(clazz: Class<T>): ConfigBean {
        val canonicalName = clazz.canonicalName
        if (canonicalName == null) {
            LegacyLogger.error(logTag, "findDestinationId canonicalName is null")
            return ConfigBean().apply {
                count = -1
            }
        }
        var route: ConfigBean = findRoute(canonicalName) ?: run {
            LegacyLogger.error(
                logTag,
                "findDestinationId canonicalName = $canonicalName can not found in navigationMap"
            )
            ConfigBean().apply {
                count = -1
            }
        }
        // 在相同页面地址的路由中，选出支持当前分辨率且最接近的一个
        val resolution = ResolutionUtil.getScreenRatioLevel()
        val candidates = getRoutes().filter {
            it.value.title == route.title &&
                ResolutionUtil.isResolutionSupported(resolution, it.value.indexes)
        }
        // On ties minByOrNull keeps the first key in map order; with no candidates the route found
        // by name is returned unchanged.
        val bestKey = candidates.keys.toList().minByOrNull {
            ResolutionUtil.getResolutionDistance(resolution, candidates[it]?.indexes)
        }
        if (bestKey != null) {
            route = candidates[bestKey]!!
        }
        return route
    }

    @JvmStatic
    @SuppressLint("un_safe_cast_issue")
    fun <T : BaseKuwoFragment> findFragment(clazz: Class<T>): T? {
        // The tag is the class name with everything up to its first dot removed, e.g. "app.ui.Foo"
        // becomes "ui.Foo".
        return fragmentManager?.findFragmentByTag(
            clazz.name.substring(clazz.name.indexOf(".") + 1)
        ) as? T
    }

    @JvmStatic
    fun getFragmentManager():FragmentManager? {
        return fragmentManager
    }

    private fun getRoutes(): Map<String, ConfigBean> {
        return FragmentRouteRegistry.getRoutes()
    }

    @JvmStatic
    fun getCurrentRoute(): ConfigBean? {
        return currentRoute
    }

    @JvmStatic
    fun getTopFragment(): Fragment? {
        // Null when init has not run or the manager holds no fragments.
        return fragmentManager?.fragments?.lastOrNull()
    }

    @JvmStatic
    fun <T : BaseKuwoFragment> isCurrent(clazz: Class<T>): Boolean {
        // Works because initGraph uses each route's label as the destination class name.
        return currentRoute?.label == clazz.name
    }

    private fun initGraph(controller: NavController): NavController {
        // 1. 创建图表导航器和目的地导航器
        val graphNavigator = NavGraphNavigator(controller.navigatorProvider)
        val graph = DeepLinkGraph(graphNavigator)
        val destinationNavigator =
            controller.navigatorProvider.getNavigator(KwNavigation::class.java)

        // 2. 创建并且添加目的地到图表
        getRoutes().forEach {
            val destination = destinationNavigator.createDestination().apply {
                // The route's count becomes the destination id, so navigate and popBackStack
                // address destinations by count.
                this.id = it.value.count
                setClassName(it.value.label)

                // 设置 deep link
                addDeepLink(it.value.title)
                // Each route gets two deep links, its bare title and the title followed by a
                // {params} segment.
                addDeepLink(it.value.title + "/{params}")

                label = it.value.label
            }

            // 添加到图表
            graph.addDestination(destination)

            if (it.value.enabled) {
                // Every enabled route sets the start destination, so the last enabled route in
                // iteration order wins.
                graph.setStartDestination(it.value.count)
            }
        }

        // 3. 绑定图表，更新图表到 NavController
        controller.setGraph(graph, bundleOf())
        return controller
    }

    @JvmStatic
    fun navigate(uri: Uri) {
        try {
            // NavController throws when no deep link matches the uri; the exception is caught and
            // only logged.
            navController?.navigate(uri)
        } catch (e: Exception) {
            LegacyLogger.error(logTag, "navigate() error: $e")
        }
    }

    @JvmStatic
    fun <T : BaseKuwoFragment> navigateTo(clazz: Class<T>) {
        navigateInternal(clazz)
    }

    @JvmStatic
    fun <T : BaseKuwoFragment> navigateWithArgs(clazz: Class<T>, args: Bundle?) {
        navigateInternal(clazz, args)
    }

    @JvmStatic
    fun <T : BaseKuwoFragment> navigateInternal(clazz: Class<T>, args: Bundle? = null, navOptions: NavOptions? = null) {
        val route: ConfigBean? = findRoute(clazz).takeIf { it.count != -1 }
        if (route != null) {
            // 100ms 内连续跳转时逐次累加延迟，否则延迟清零
            delay += if (System.currentTimeMillis() - lastNavigateTime > 100) -delay else 100
            LegacyLogger.infoSecondary(logTag, "navigate to ${clazz.name} mDelay = $delay")

            // 未传入 options 时按路由配置构建
            val options = navOptions ?: NavOptions.Builder().apply {
                setLaunchSingleTop(route.visible)
                if (route.locked) {
                    setPopUpTo(route.count, true)
                }
            }.build()

            // Navigates right away only when there is no delay and the call is on the main thread;
            // every other call is handed to MessageManager with the accumulated delay.
            if (delay == 0 && Looper.myLooper() == Looper.getMainLooper()) {
                navController?.navigate(
                    route.count,
                    args,
                    options
                ) ?: LegacyLogger.error(
                    logTag,
                    "navigate error because navController is null, please check onCreate method is call"
                )
            } else {
                MessageManager.getInstance().addSubscriberForId(delay, object : MessageManager.MessageSubscriber() {
                    override fun call() {
                        // navController is read when the message runs, so a reset before that
                        // point leads to the error log rather than navigation.
                        navController?.navigate(
                            route.count,
                            args,
                            options
                        ) ?: LegacyLogger.error(
                            logTag,
                            "navigate error because navController is null, please check onCreate method is call"
                        )
                    }
                })
            }
            // Set after scheduling, so the next call measures its gap from this call.
            lastNavigateTime = System.currentTimeMillis()
        } else {
            LegacyLogger.error(logTag, "navigate findDestinationId error")
        }
    }

    @JvmStatic
    fun navigateUp(): Boolean {
        // Returns false when no controller has been set.
        return navController?.navigateUp() == true
    }

    @JvmStatic
    fun init(fragment: NavHostFragment?) {
        fragment?.navController?.let {
            // The graph is set before the listener is added. NavController reports the current
            // destination straight away to a newly added listener, so the start route is still
            // recorded.
            val controller = initGraph(it)
            controller.removeOnDestinationChangedListener(destinationListener)
            controller.addOnDestinationChangedListener(destinationListener)
            this.navController = controller
        } ?: LegacyLogger.error(logTag, "init error because navHostFragment is null")
        // Assigned even when fragment is null, which clears fragmentManager while navController
        // keeps its previous value.
        this.fragmentManager = fragment?.childFragmentManager
    }

    @JvmStatic
    fun reset() {
        // currentRoute and the delay timing are not cleared here.
        listeners.clear()
        this.navController = null
        this.fragmentManager = null
    }

    @JvmStatic
    fun <T : BaseKuwoFragment> popTo(clazz: Class<T>, include: Boolean) {
        val route: ConfigBean? = findRoute(clazz).takeIf { it.count != -1 }
        if (route != null) {
            // Does nothing while MainFragment is the current route.
            val isMainFragment = isCurrent(MainFragment::class.java)
            if (isMainFragment) {
                KwLogger.debug(logTag, "top is MainFragment popBackStack return1")
                return
            }
            // With include true, the route's own entry is popped as well.
            navController?.popBackStack(route.count, include)
        }
    }

    @JvmStatic
    fun popBackStack(): Boolean {
        // The logged size is -1 when there is no controller.
        KwLogger.debug(logTag, "popBackStack backQueueSize:" + (navController?.currentBackStack?.value?.size ?: -1))
        val isMainFragment = isCurrent(MainFragment::class.java)
        if (isMainFragment) {
            KwLogger.debug(logTag, "top is MainFragment popBackStack return2")
            return false
        }
        // Returns false when there is no controller or nothing could be popped.
        return navController?.popBackStack() ?: false
    }
}
