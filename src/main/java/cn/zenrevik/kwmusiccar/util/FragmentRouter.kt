/*
 * Keeps each activity's saved instance state in process memory and hands the system only a short
 * lookup key. After an activity saves, the post-save callback copies its Bundle into savedBundles,
 * empties the Bundle and stores the key under SAVE_STATE_KEY. The pre-create callback later swaps
 * that key back for the stored entries. The activities set marks instances that saved state and
 * have not started again, and onActivityDestroyed uses it to decide whether stored state can be
 * dropped. Every callback, and register, first checks a bit in SwordSwitches.switches1 and returns
 * early when the matching SwordProxy call reports isSupported.
 */
package cn.zenrevik.kwmusiccar.util

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import cn.zenrevik.base.log.KwLogger
import com.tencent.qqmusic.sword.SwordProxy
import com.tencent.qqmusic.sword.SwordSwitches

object FragmentRouter {
    private val debugEnabled = false

    /**
     * Reserved Bundle key that carries the lookup key; with debugEnabled on, a save throws if the
     * activity already wrote an entry under this key.
     */
    private const val SAVE_STATE_KEY = "FixTransactionLargeHelper_activity_key"

    /**
     * Stored state indexed by getActivityKey; an entry leaves only when it is restored in
     * onActivityPreCreated or when its activity is destroyed while not marked in activities.
     */
    private val savedBundles = HashMap<String, Bundle?>()

    /**
     * Stays -1 until updateSdkVersion is called; it is read only by the debug size check.
     */
    private var sdkVersion = -1

    private val lifecycleCallbacks = LifecycleCallbacks()

    private class LifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        // 将系统保存的状态移到内存中，Bundle 里只留下一个取回用的 key
        override fun onActivityPostSaveInstanceState(activity: Activity, outState: Bundle) {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1116].toInt() shr 5 and 1) > 0
                && SwordProxy.proxyMoreArgs(arrayOf<Any?>(activity, outState), this, 0x22E6).isSupported) {
                return
            }
            KwLogger.debug(
                TAG,
                "onActivityPostSaveInstanceState-" + activity.javaClass.simpleName + "-系统保存的原始数据大小：[" + outState.size() + "]"
            )
            // An empty outState is left untouched, but the activity is still marked in activities
            // below.
            if (outState.size() > 0) {
                if (debugEnabled) {
                    if (outState.containsKey(SAVE_STATE_KEY)) {
                        throw IllegalArgumentException(
                            activity.javaClass.simpleName + " 在保存数据时使用了非法Key："
                                    + "{" + SAVE_STATE_KEY + "}"
                        )
                    }
                    // Measures the state by flattening it into a Parcel; a size of 512 * 1024 =
                    // 524288 bytes or more is only logged, and the state is still moved.
                    if (sdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        val parcel = Parcel.obtain()
                        outState.writeToParcel(parcel, 0)
                        val size: Int = parcel.dataSize()
                        parcel.recycle()
                        if (size >= 512 * 1024) {
                            KwLogger.error(
                                TAG,
                                "onActivityPostSaveInstanceState-" + activity.javaClass.simpleName + ",保存状态时的数据太大了：$size" + "bytes"
                            )
                        }
                    }
                }
                val key = getActivityKey(activity)
                KwLogger.debug(
                    TAG,
                    "onActivityPostSaveInstanceState-" + activity.javaClass.simpleName + "-key:" + key
                )
                // The copy must be taken before outState.clear(), or the map would hold nothing;
                // after the clear, the system keeps just the one key string.
                savedBundles[key] = Bundle(outState)
                outState.clear()
                outState.putString(SAVE_STATE_KEY, key)
            }
            // Marks this instance as having a pending save, so onActivityDestroyed keeps its entry
            // unless onActivityStarted clears the mark first.
            activities.add(activity)
            KwLogger.debug(
                TAG,
                "onActivityPostSaveInstanceState-" + activity.javaClass.simpleName + "：最终系统保存的数据大小：[" + outState.size() + "]"
            )
            KwLogger.debug(TAG, "当前bundleMap大小：" + savedBundles.size)
        }

        // Activity instances whose state was saved and that have not been started since.
        private val activities: MutableSet<Activity> = HashSet()

        // Builds keys such as 12345_MainActivity from the instance hash code and the class simple
        // name, unless the proxy supplies a string. The restore side reads the key from the
        // Bundle, so a recreated instance with a different hash still finds its entry.
        private fun getActivityKey(activity: Activity): String {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1120].toInt() shr 5 and 1) > 0) {
                val override = SwordProxy.proxyOneArg(activity, this, 0x23C6)
                if (override.isSupported) {
                    return override.result as String
                }
            }
            return "${activity.hashCode()}_${activity.javaClass.simpleName}"
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1113].toInt() shr 4 and 1) > 0
                && SwordProxy.proxyMoreArgs(arrayOf<Any?>(activity, savedInstanceState), this, 0x22CD).isSupported) {
                return
            }
        }

        override fun onActivityStarted(activity: Activity) {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1114].toInt() shr 3 and 1) > 0
                && SwordProxy.proxyOneArg(activity, this, 0x22D4).isSupported) {
                return
            }
            // Starting again clears the pending mark, so a later destroy discards this instance's
            // stored entry.
            activities.remove(activity)
        }

        // 用 key 取回之前移到内存中的状态并放回 Bundle
        override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1113].toInt() shr 1 and 1) > 0
                && SwordProxy.proxyMoreArgs(arrayOf<Any?>(activity, savedInstanceState), this, 0x22CA).isSupported) {
                return
            }
            KwLogger.debug(
                TAG,
                activity.javaClass.simpleName + "-onActivityPreCreated的系统数据大小：" + (savedInstanceState?.size() ?: 0)
            )
            val key = savedInstanceState?.getString(SAVE_STATE_KEY)
            if (savedInstanceState == null || key == null) {
                return
            }
            KwLogger.debug(TAG, "onActivityPreCreated-" + activity.javaClass.simpleName + "-key:" + key)
            // Removing the entry makes the restore one-shot. If the map has no entry for the key,
            // the method returns and the Bundle keeps only the key string.
            val bundle: Bundle = savedBundles.remove(key) ?: return
            // The key entry is taken out before putAll, so the activity gets back only its own
            // restored entries.
            savedInstanceState.remove(SAVE_STATE_KEY)
            savedInstanceState.putAll(bundle)
            KwLogger.debug(
                TAG,
                activity.javaClass.simpleName + "-onActivityPreCreated的[恢复]后的数据大小：" + (savedInstanceState.size())
            )
        }

        override fun onActivityResumed(activity: Activity) {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1115].toInt() shr 3 and 1) > 0
                && SwordProxy.proxyOneArg(activity, this, 0x22DC).isSupported) {
                return
            }
        }

        override fun onActivityPaused(activity: Activity) {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1116].toInt() shr 1 and 1) > 0
                && SwordProxy.proxyOneArg(activity, this, 0x22E2).isSupported) {
                return
            }
        }

        override fun onActivityStopped(activity: Activity) {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1116].toInt() shr 3 and 1) > 0
                && SwordProxy.proxyOneArg(activity, this, 0x22E4).isSupported) {
                return
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1116].toInt() shr 4 and 1) > 0
                && SwordProxy.proxyMoreArgs(arrayOf<Any?>(activity, outState), this, 0x22E5).isSupported) {
                return
            }
        }

        override fun onActivityPreSaveInstanceState(activity: Activity, outState: Bundle) {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1116].toInt() shr 2 and 1) > 0
                && SwordProxy.proxyMoreArgs(arrayOf<Any?>(activity, outState), this, 0x22E3).isSupported) {
                return
            }
        }

        override fun onActivityDestroyed(activity: Activity) {
            val switches1 = SwordSwitches.switches1
            if (switches1 != null && (switches1[1117].toInt() shr 1 and 1) > 0
                && SwordProxy.proxyOneArg(activity, this, 0x22EA).isSupported) {
                return
            }
            // An instance not in activities has no pending recreation, so its stored entry is
            // dropped. One still in the set keeps its entry for the recreated activity to claim by
            // key.
            if (!activities.contains(activity)) {
                val key = getActivityKey(activity)
                savedBundles.remove(key)
                KwLogger.debug(
                    TAG,
                    ("onActivityDestroyed-" + activity.javaClass.simpleName
                            + "-正常关闭-当前bundleMap大小：" + savedBundles.size)
                )
            }
            activities.remove(activity)
        }

        companion object {
            const val TAG = "FixTransactionLargeHelper"
        }
    }

    fun register(application: Application) {
        val switches1 = SwordSwitches.switches1
        if (switches1 != null && (switches1[1070].toInt() shr 1 and 1) > 0
            && SwordProxy.proxyOneArg(application, this, 0x2172).isSupported) {
            return
        }
        // Registers the single shared lifecycleCallbacks instance; state is moved only for
        // lifecycle events that happen after this call.
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    fun updateSdkVersion(version: Int) {
        sdkVersion = version
    }
}
