/*
 * Keeps a list of live Activity instances for each concrete class, so callers can get the earliest
 * registered instance still alive or ask whether any remain. onActivityCreated and
 * onActivityDestroyed fill and drain the lists. Every method holds the same object lock, so the
 * map is never read while it is being changed.
 */
package cn.zenrevik.kwmusiccar.util

import android.app.Activity

import cn.zenrevik.base.log.KwLogger

object  ActivityInstanceTracker {

    private val activityMap = HashMap<Class<out Any>, ArrayList<Activity>>()

    @Synchronized
    fun <T : Activity> getFirstActivity(activityClass: Class<T>): T? {
        return activityMap[activityClass]?.firstOrNull() as? T
    }

    @Synchronized
    fun <T : Activity> isAllInstancesDestroyed(activityClass: Class<T>): Boolean {
        KwLogger.debug("ActivityInstance", "onDestroy-isAllActivityInstanceDestroy")
        val isDestroyed = activityMap[activityClass]?.let {
            KwLogger.debug("ActivityInstance", "onDestroy-isAllActivityInstanceDestroy-size:${it.size}")


            it.size == 0
        }
        // A class that was never registered has no list, and this is treated the same as an
        // emptied list: both return true.
        return isDestroyed ?: true
    }

    fun onActivityCreated(activity: Activity) {
        synchronized(this) {
            val list = activityMap.getOrPut(activity.javaClass) { arrayListOf() }
            list.add(activity)
            KwLogger.debug("ActivityInstance", "onCreate-activity:${activity.hashCode()} size:${list.size}")
        }
    }

    @Synchronized
    fun onActivityDestroyed(activity: Activity) {
        // getOrPut also runs on destroy, so destroying an activity that was never registered
        // leaves an empty list behind for its class.
        val list = activityMap.getOrPut(activity.javaClass) { arrayListOf() }
        list.remove(activity)
        KwLogger.debug("ActivityInstance", "onDestroy-activity:${activity.hashCode()} size:${list.size}")
    }
}
