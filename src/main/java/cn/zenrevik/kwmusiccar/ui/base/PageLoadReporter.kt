/*
 * Times a page load and sends one page-load log through ReportManager. The clock starts at
 * construction. endStage records the time since the previous stage boundary under a name, and
 * restart resets the clock and stages while counting restarts. reportPageLoad sends the total and
 * the stage costs at most once. Parceling writes only the reported flag, the two start times and
 * the restart count, so stage costs are not carried across a Parcel.
 */
package cn.zenrevik.kwmusiccar.ui.base

import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import cn.zenrevik.base.log.KwLogger
import cn.zenrevik.kwmusiccar.KwApp
import com.tencent.qqmusic.sword.SwordProxy
import com.tencent.qqmusic.sword.SwordSwitches
import report.ReportManager
import java.util.HashMap

class PageLoadReporter : Parcelable {
    /**
     * Set by the first reportPageLoad call even when that call sends nothing. From then on
     * endStage and reportPageLoad do nothing, and restart does not clear it.
     */
    private var reported = false
    /**
     * elapsedRealtime counts from boot and is not affected by wall-clock changes. If the clock
     * restarts below a value read back from a Parcel, the cost < 0 check drops the report.
     */
    private var startTime: Long = SystemClock.elapsedRealtime()
    private var stageStartTime: Long = startTime
    private val stageCosts = HashMap<String, Long>()
    /**
     * Starts at 1 and restart pre-increments it, so after one restart the log shows and sends 2.
     */
    private var restartCount = 1

    constructor()

    /**
     * Reads in the same order writeToParcel writes: byte, long, long, int. stageCosts starts
     * empty.
     */
    constructor(`in`: Parcel) {
        reported = (`in`.readByte().toInt() != 0)
        startTime = `in`.readLong()
        stageStartTime = `in`.readLong()
        restartCount = `in`.readInt()
    }

    /**
     * Cost is the elapsed time since startTime: started at 1000, called at 3500, the cost is 2500.
     * A resourceId of -1 means no resource id is attached.
     */
    fun reportPageLoad(page: String, resourceId: Long) {
        if (SwordSwitches.switches1 != null && SwordSwitches.switches1[1026].toInt() shr 0 and 0x1 > 0 && SwordProxy.proxyMoreArgs(
            arrayOf<Any?>(page, resourceId),
            this,
            8209
        ).isSupported) return
        run {
            if (reported) return
            // Set before the checks below, so a negative cost or a background app still uses up
            // the one report.
            reported = true
            val cost = SystemClock.elapsedRealtime() - startTime
            if (cost < 0) return
            if (!KwApp.isForeground()) return
            val builder = ReportManager.PageLogBuilder(page)
            builder.setCost(cost)
                .setRestartCount(restartCount)
            if (resourceId != -1L) builder.setResourceId(resourceId)
            // Each stage recorded by endStage since the last restart is added under its name.
            for (entry in stageCosts.entries) {
                builder.addStageCost(entry.key, entry.value)
            }
            ReportManager.sendLog(builder)
            KwLogger.debug(
                TAG,
                "sendPageLoadLog page: $page resourceId: $resourceId cost: $cost"
            )
        }
    }

    /**
     * Clears the timing and stages but not reported, so after a report has gone out nothing more
     * is sent.
     */
    fun restart() {
        if (SwordSwitches.switches1 != null && SwordSwitches.switches1[1023].toInt() shr 6 and 0x1 > 0 && SwordProxy.proxyOneArg(
            null, this, 8191
        ).isSupported) return
        run {
            startTime = SystemClock.elapsedRealtime()
            stageStartTime = startTime
            stageCosts.clear()
            KwLogger.debug(TAG, "restart " + (++restartCount))
        }
    }

    /**
     * Records the time since the previous endStage, or since construction or restart. With a start
     * at 1000, endStage("a") at 1300 records 300 and endStage("b") at 1800 records 500. Reusing a
     * name overwrites the earlier cost.
     */
    fun endStage(stage: String) {
        if (SwordSwitches.switches1 != null && SwordSwitches.switches1[1025].toInt() shr 2 and 0x1 > 0 && SwordProxy.proxyOneArg(
            stage,
            this,
            8203
        ).isSupported) return
        run {
            if (reported) return
            val cost = SystemClock.elapsedRealtime() - stageStartTime
            stageStartTime = SystemClock.elapsedRealtime()
            stageCosts[stage] = cost
            KwLogger.debug(TAG, "stageEnd: $stage cost: $cost")
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (SwordSwitches.switches1 != null && SwordSwitches.switches1[1022].toInt() shr 3 and 0x1 > 0 && SwordProxy.proxyMoreArgs(
            arrayOf<Any?>(dest, flags), this, 8180
        ).isSupported) return
        run {
            dest.writeByte((if (reported) 1 else 0).toByte())
            dest.writeLong(startTime)
            dest.writeLong(stageStartTime)
            dest.writeInt(restartCount)
        }
    }

    /**
     * Named CREATOR so the Parcelable framework finds it as the class's static CREATOR field.
     */
    companion object CREATOR : Parcelable.Creator<PageLoadReporter?> {
        private const val TAG: String = "PageLoadReporter"
        override fun createFromParcel(`in`: Parcel): PageLoadReporter? {
            if (SwordSwitches.switches1 != null && SwordSwitches.switches1[1017].toInt() shr 7 and 0x1 > 0) {
                val proxyOneArg = SwordProxy.proxyOneArg(`in`, this, 8144)
                if (proxyOneArg.isSupported) {
                    return proxyOneArg.result as PageLoadReporter?
                }
            }
            return PageLoadReporter(`in`)
        }

        /**
         * Returns an array of nulls of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<PageLoadReporter?> {
            return arrayOfNulls<PageLoadReporter>(size)
        }
    }
}
