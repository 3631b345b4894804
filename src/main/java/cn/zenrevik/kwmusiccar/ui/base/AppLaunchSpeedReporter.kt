/*
 * Measures how long app startup takes. Callers stamp SystemClock.elapsedRealtime at stage
 * boundaries, and the singleton then emits one summary log line. The expected order is
 * recordApplicationStart, recordApplicationLaunchEnd, then recordActivityStart, with optional
 * permission and ad start/end pairs and any number of named recordStageEnd calls, and finally
 * reportLaunchSpeed. The report removes permission-dialog time from the activity phase and packs
 * every stage cost into JSON. It logs only when the launch time falls between 1 and 15000 ms.
 */
package cn.zenrevik.kwmusiccar.ui.base

import android.os.SystemClock
import app.hooks.CustomizerHolder
import cn.zenrevik.base.config.ConfMgr
import cn.zenrevik.base.log.KwLogger
import cn.zenrevik.base.log.LegacyLogger
import cn.zenrevik.base.log.LogDef
import cn.zenrevik.base.util.AppInfo2
import cn.zenrevik.base.util.LaunchCounter
import cn.zenrevik.mod.ad.AdManager
import multiprocess.MultiProcessSp
import org.json.JSONObject
import java.util.HashMap

object AppLaunchSpeedReporter {
    /**
     * Only the first reportLaunchSpeed call computes and logs. Later calls return at once, even
     * when the first one was dropped by the 15 s range check.
     */
    private var reported = false
    private var applicationStartTime: Long = 0
    private var applicationLaunchTime: Long = 0
    private var activityStartTime: Long = 0
    private var activityLaunchTime: Long = 0
    private var permissionStartTime: Long = 0
    private var permissionTime: Long = 0
    private var adRequestStartTime: Long = 0
    private var adRequestTime: Long = 0
    private var launchTime: Long = 0

    /**
     * Holds named stage costs from recordStageEnd, plus five fixed keys that reportLaunchSpeed
     * writes. A custom stage that uses one of those key names is overwritten at report time.
     */
    private val stageCosts: MutableMap<String, Long> = HashMap()

    /**
     * Running mark shared by recordApplicationStart, recordActivityStart and every recordStageEnd.
     * Each stage is measured from whichever of these ran last.
     */
    private var stageStartTime: Long = 0

    /**
     * 获取启动类型
     */
    private fun getLaunchType(): Int {
        // 0: 常规，1：首次安装后启动，2: clear data后启动
        var type = 0
        // A count of 0 or 1 counts as a first launch. firstInstall then separates a fresh install
        // (1) from a launch after clearing data (2).
        val launchCount = LaunchCounter.getLaunchCount()
        if (launchCount <= 1) {
            type = if (!AppInfo2.firstInstall) {
                2
            } else {
                1
            }
        }
        return type
    }

    fun recordApplicationStart() {
        stageStartTime = SystemClock.elapsedRealtime()
        applicationStartTime = stageStartTime
    }

    fun recordAdRequestEnd() {
        // Only the first end after a start is kept. An end with no prior start leaves the cost at
        // 0.
        if (adRequestStartTime > 0 && adRequestTime == 0L) {
            adRequestTime = SystemClock.elapsedRealtime() - adRequestStartTime
        }
    }

    fun recordAdRequestStart() {
        adRequestStartTime = SystemClock.elapsedRealtime()
    }

    fun recordApplicationLaunchEnd() {
        applicationLaunchTime = SystemClock.elapsedRealtime() - applicationStartTime
    }

    fun recordPermissionEnd() {
        if (permissionStartTime > 0 && permissionTime == 0L) {
            permissionTime = SystemClock.elapsedRealtime() - permissionStartTime
            permissionTime = Math.max(permissionTime, 0)
            KwLogger.info("AppLaunchSpeedReporter", "mRequestPermissionCost $permissionTime")
        }
    }

    fun recordPermissionStart() {
        permissionStartTime = SystemClock.elapsedRealtime()
    }

    fun recordActivityStart() {
        stageStartTime = SystemClock.elapsedRealtime()
        activityStartTime = stageStartTime
    }

    fun reportLaunchSpeed() {
        if (reported) {
            return
        }
        reported = true
        // For example, an activity start at 1000, a report at 3500 and 800 ms of permission dialog
        // give 3500 - 1000 - 800 = 1700.
        activityLaunchTime = SystemClock.elapsedRealtime() - activityStartTime - permissionTime
        val ignoreApplicationLaunchTime =
            ConfMgr.getServerBoolean("key_ignore_application_launch", CustomizerHolder.customizer.isIgnoreApplicationLaunch)
        // The server flag, which defaults to the customizer setting, decides whether the
        // application phase counts. For example, 400 + 1700 = 2100 ms, or just 1700 ms when the
        // flag is set.
        launchTime =
            if (ignoreApplicationLaunchTime) activityLaunchTime else applicationLaunchTime + activityLaunchTime
        // totalTime is always the sum, whatever the flag says, so the STAGE JSON can differ from
        // LAUNCH_TIME.
        val totalTime = applicationLaunchTime + activityLaunchTime
        val stageObj = JSONObject()
        stageCosts["applicationLaunchTime"] = applicationLaunchTime
        stageCosts["activityLaunchTime"] = activityLaunchTime
        stageCosts["permissionTime"] = permissionTime
        stageCosts["adRequestTime"] = adRequestTime
        stageCosts["totalTime"] = totalTime
        for ((key, value) in stageCosts) {
            // A failed put is logged, and the loop carries on with the remaining keys.
            try {
                stageObj.put(key, value)
            } catch (e: Exception) {
                KwLogger.info("AppLaunchSpeedReporter", "error " + e.message)
            }
        }
        val isVip = MultiProcessSp.getBoolValue(
            "vip",
            "key_is_vip",
            false
        )
        //小于15s的才进行上报
        if (launchTime <= 15000 && launchTime > 0) {
            val initAdCost = AdManager.getInstance().getInitAdCost()
            val showAdCost = AdManager.getInstance().getShowAdCost()
            val adFrom = AdManager.getInstance().getAdFrom()
            KwLogger.info("AppLaunchSpeedReporter", "stage: $stageObj")
            val msg: StringBuilder = StringBuilder()
            msg.append("LAUNCH_TIME:").append(launchTime)
                .append("|LAUNCH_TYPE:").append(getLaunchType())
                .append("|INITAD_TIME:").append(initAdCost)
                .append("|SHOWAD_TIME:").append(showAdCost)
                .append("|IS_VIP:").append(isVip)
                .append("|AD_FROM:").append(adFrom)
                .append("|STAGE:").append(stageObj.toString())
            KwLogger.info("AppLaunchSpeedReporter", msg.toString())
            LegacyLogger.logRealMessage(LogDef.LogType.APP_START.name, msg.toString(), 0)
        }
    }

    /**
     * Cost is the time since the last mark, and the mark then moves forward. For example, a mark
     * at 1000 and a call at 1250 give 250, and the next stage counts from about 1250.
     */
    fun recordStageEnd(stageName: String) {
        val cost = SystemClock.elapsedRealtime() - stageStartTime
        stageStartTime = SystemClock.elapsedRealtime()
        stageCosts[stageName] = cost
        KwLogger.debug("AppLaunchSpeedReporter", "stageEnd: $stageName cost: $cost")
    }
}
