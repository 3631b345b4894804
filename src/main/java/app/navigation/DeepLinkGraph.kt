/*
 * NavGraph whose deep-link matching prefers destinations built for a requested screen resolution.
 * matchDeepLink reads a resolution number from the request URI and, without one, behaves like
 * NavGraph. With one, it ranks NavGraph's own match against the best match among this graph's
 * child destinations. The ranking uses ResolutionComparator, which scores FragmentNavigator
 * destinations by how far their registered resolutions in FragmentRouteRegistry are from the
 * requested one.
 */
package app.navigation

import androidx.navigation.NavDeepLinkRequest
import androidx.navigation.NavDestination.DeepLinkMatch
import androidx.navigation.NavGraph
import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator
import app.routing.FragmentRouteRegistry
import cn.zenrevik.kwmusiccar.util.ResolutionUtil
import com.tencent.qqmusic.sword.SwordProxy
import com.tencent.qqmusic.sword.SwordSwitches
import java.util.regex.Pattern

/**
 * 自定义 DeepLinkGraph，以 deep link 中的 resolution 参数为依据，
 * 从父类及内部 fragment 的匹配结果中选出最适配的目标；没有 resolution 参数时直接使用父类的方法
 */
class DeepLinkGraph(navGraphNavigator: Navigator<out NavGraph>): NavGraph(navGraphNavigator) {
    private val resolutionPattern = Pattern.compile("resolution=(\\d+)&?")

    companion object {}

    override fun matchDeepLink(request: NavDeepLinkRequest): DeepLinkMatch? {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1063].toInt() shr 1 and 1) > 0) {
            val proxyResult = SwordProxy.proxyOneArg(request, this, 8506)
            if(proxyResult.isSupported) return proxyResult.result as DeepLinkMatch?
        }
        val matcher = resolutionPattern.matcher(request.uri.toString())
        // Only the first resolution= parameter counts, so ...?page=2&resolution=720 gives 720.
        // Digits beyond the Int range make toIntOrNull return null, and the request falls back to
        // super.
        val resolutionId = if(matcher.find()) matcher.group(1)?.toIntOrNull() else null
        resolutionId ?: return super.matchDeepLink(request)
        val resolutionComparator = ResolutionComparator(resolutionId)
        // filterNotNull drops null results; when neither super nor any child matched, the method
        // returns null.
        return arrayOf(
            super.matchDeepLink(request),
            //遍历内部 fragment
            mapNotNull {
                it.matchDeepLink(request)
            }.maxWithOrNull(resolutionComparator)
        ).filterNotNull().maxWithOrNull(resolutionComparator) //从父类和内部 fragment 返回的所有对象中选择优先级最高的
    }

    private class ResolutionComparator(val resolution: Int): Comparator<DeepLinkMatch?> {
        //所有分辨率资源平方的加和
        private val total = ResolutionUtil.screenLevels.sumOf { it * it }

        //与 resolution 的差值越小越优先
        private fun resolveScore(destination: FragmentNavigator.Destination): Int? {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1062].toInt() shr 3 and 1) > 0) {
                val proxyResult = SwordProxy.proxyOneArg(destination, this, 8500)
                if (proxyResult.isSupported) return proxyResult.result as Int?
            }
            val className = destination.className
            val bean = FragmentRouteRegistry.getRoutes()[className] ?: return null
            val resolutionDistance = ResolutionUtil.getResolutionDistance(resolution, bean.indexes)
            return resolutionDistance
        }

        override fun compare(left: DeepLinkMatch?, right: DeepLinkMatch?): Int {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1063].toInt() shr 2 and 1) > 0) {
                val proxyResult = SwordProxy.proxyMoreArgs(arrayOf(left, right), this, 8507)
                if (proxyResult.isSupported) return proxyResult.result as Int
            }
            // A null left match ranks below anything and is checked before a null right one.
            left?: return -1
            right?: return 1
            val leftFragment = left.destination
            val rightFragment = right.destination
            // The score is total minus the distance, so a smaller distance ranks higher.
            // Non-fragment or unregistered destinations score -1. If total were 100, distances of
            // 4 and 9 would give scores of 96 and 91.
            val leftScore = (leftFragment as? FragmentNavigator.Destination)?.let {
                resolveScore(it)
            }?.let { total - it } ?: -1
            val rightScore = (rightFragment as? FragmentNavigator.Destination)?.let {
                resolveScore(it)
            }?.let { total - it } ?: -1
            // DeepLinkMatch's own compareTo is added to the score difference. It breaks ties and
            // can tip scores that differ only a little.
            return leftScore - rightScore + left.compareTo(right)
        }
    }
}
