/*
 * Counts network traffic in kilobytes per CommandWord category and keeps a daily total in the
 * content provider's "play_traffic" table, keyed by a "yyyy-MM-dd" date. initData must run first:
 * it sets currentDate, loads the amount already stored for that day into hasUseTraffic, and starts
 * a repeating KwTimer whose onTimer calls saveData. saveData writes todayTraffic + hasUseTraffic +
 * the MainService remote count as that day's row, updating the row if it exists and inserting it
 * otherwise. queryDataFromDb also serves callers that want a date range, formatted in megabytes.
 */
package cn.zenrevik.base.util

import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.util.Log
import cn.zenrevik.application.App
import cn.zenrevik.base.db.KuwoContentProvider
import cn.zenrevik.base.http.ok.CommandWord
import cn.zenrevik.base.log.KwLogger
import cn.zenrevik.service.MainService
import cn.zenrevik.unkeep.base.bean.TrafficUseBean
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date

object TrafficStatisticsUtils {
    /**
     * Play traffic in KB is only accumulated here and is not part of the sum that saveData writes.
     */
    var playTraffic = 0
        private set
    private var todayTraffic = 0
    private var timer: KwTimer? = null
    private var hasUseTraffic = 0
    /**
     * Holds the last non-null command passed to addTraffic, and its ordinal is stored as the row's
     * "type".
     */
    var commandWord: CommandWord = CommandWord.OTHER
    private var currentDate = ""

    private const val fromTimer = "from_timer"
    val fromExit = "from_exit"

    /**
     * Timer interval passed to KwTimer.start, 1000 * 60 = 60000.
     */
    val timerInterval = 1000 * 60

    private fun onTimer(timer: KwTimer?) {
        KwLogger.info(
            "TrafficStatisticsUtils",
            "onTimer"
        )
        saveData(fromTimer)
    }

    fun addTraffic(command: CommandWord?, bytewriteCount: Int) {
        if (command != null) {
            commandWord = command
        }
        if (command == CommandWord.CDN_PLAY
            || command == CommandWord.CDN_PREFETCH
            || command == CommandWord.CDN_PLAY_TS
            || command == CommandWord.CDN_PREFETCH_TS
            || command == CommandWord.CDN_51
            || command == CommandWord.CDN_2496
        ) {
            // Integer division drops the remainder on every call; for example 1500 bytes adds 1
            // and 1000 bytes adds 0.
            playTraffic += bytewriteCount / 1024
            return
        }
        // Commands outside both groups, including null, only update commandWord and add no
        // traffic.
        if (command == CommandWord.CDN_DOWN
            || command == CommandWord.CDN_DOWNLOAD_TS
        ) {
            todayTraffic += bytewriteCount / 1024
        }
    }

    fun initData() {
        val date = Date()
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val simpleDate = sdf.format(date)
        // The date is fixed when initData runs and stays the same until initData is called again.
        currentDate = simpleDate
        Log.i(
            "TrafficStatisticsUtils",
            "initData simpleDate:$currentDate${PlayPrecheck.getPrecheckInfo()}"
        )
        queryDataFromDb(currentDate, currentDate, true)
        if (timer == null) {
            // The timer is created only once, so repeated initData calls reuse it, and
            // refreshTimer starts it only if it is not running.
            timer = KwTimer { onTimer(it) }
        }
        refreshTimer()
    }

    fun queryDataFromDb(
        beginDate: String?,
        endDate: String?,
        isQueryToday: Boolean
    ): MutableList<TrafficUseBean> {
        Log.i(
            "TrafficStatisticsUtils", "queryDataFromDb date" + PlayPrecheck
                .getPrecheckInfo()
        )
        val datasList: MutableList<TrafficUseBean> = ArrayList()
        // BETWEEN compares the "yyyy-MM-dd" strings, which sort in date order, and both ends are
        // included.
        val selectionArgs = arrayOf(beginDate, endDate)
        var cursor: Cursor? = null
        try {

            // 从数据库查询数据
            cursor = App.getRealApplication()!!.contentResolver.query(
                Uri.withAppendedPath(KuwoContentProvider.getContentUri(), "play_traffic"),
                null,
                "date BETWEEN ? AND ?", // 查询两个日期之间的数据
                selectionArgs, null
            )
            while (cursor!!.moveToNext()) {
                val date: String = cursor.getString(cursor.getColumnIndex("date"))
                val type = cursor.getInt(cursor.getColumnIndex("type"))
                val traffic = cursor.getInt(cursor.getColumnIndex("traffic"))
                Log.i(
                    "TrafficStatisticsUtils",
                    "queryDataFromDb date$date,type$type,traffic:$traffic"
                )
                // In today mode, only the row matching currentDate sets hasUseTraffic, and the
                // returned list stays empty.
                if (isQueryToday) {
                    if (date == currentDate) {
                        hasUseTraffic = traffic
                    }
                    continue
                }
                val flowUse: TrafficUseBean = TrafficUseBean()
                val df = DecimalFormat("#.0")
                // Stored KB are shown as MB with one decimal; for example 2560 KB gives "2.5".
                val todayTraffic = df.format(traffic / 1024.0f)
                flowUse.setTraffic(todayTraffic)
                flowUse.setDate(date)
                datasList.add(flowUse)
            }
        } catch (e: Exception) {
            // Any failure, including a null cursor, ends the loop, and the rows read so far are
            // returned.
            Log.e("TrafficStatisticsUtils", "queryDataFromDb e:${e.message}")
        } finally {
            cursor?.close()
        }
        return datasList
    }

    fun saveData(from: String) {
        try {
            // Without a running MainService, the remote share counts as 0.
            val remoteTrafficStatistics = if (MainService.getInstance() != null) {
                MainService.getInstance()!!.getRemoteTraffic()
            } else {
                0
            }
            // Nothing is written when neither local download traffic nor remote traffic was
            // recorded, so a day with only play traffic leaves the table unchanged.
            if (todayTraffic == 0 && remoteTrafficStatistics == 0) {
                KwLogger.info(
                    "TrafficStatisticsUtils",
                    "没有消耗流量不需要跟新数据库"
                )
                return
            }
            KwLogger.info(
                "TrafficStatisticsUtils",
                "saveData from:" + from + ",simpleDate" + currentDate + ",todayTrafficUse" + todayTraffic + ",hasUseTraffic:" + hasUseTraffic + ",remoteTraffic:" + remoteTrafficStatistics
            )
            val uri = Uri.withAppendedPath(KuwoContentProvider.getContentUri(), "play_traffic")

            // 准备要插入或更新的数据
            val values = ContentValues()
            values.put("date", currentDate)
            values.put("type", commandWord.ordinal)
            // The row holds the full day total: the amount loaded at initData, plus the KB counted
            // since, plus the remote count.
            values.put("traffic", todayTraffic + hasUseTraffic + remoteTrafficStatistics)
            val selectionArgs = arrayOf(currentDate)
            val cursor = App.getRealApplication()!!.contentResolver.query(
                uri,
                null,
                "date = ?",
                selectionArgs,
                null
            )
            // A row for currentDate decides between update and insert, so each date has at most
            // one row written from here.
            if (cursor != null && cursor.moveToFirst()) {
                // 如果日期存在，则更新
                val updateCount = App.getRealApplication()!!.contentResolver.update(
                    uri,
                    values,
                    "date = ?",
                    selectionArgs
                )
                if (updateCount == 0) {
                    KwLogger.error(
                        "TrafficStatisticsUtils",
                        "Update data fail"
                    )
                } else {
                    KwLogger.info(
                        "TrafficStatisticsUtils",
                        "Update data success"
                    )
                }
                cursor.close()
                KwLogger.info(
                    "TrafficStatisticsUtils",
                    "updateCount :$updateCount"
                )
            } else {
                // 如果日期不存在，则插入新数据
                val insertUri = App.getRealApplication()!!.contentResolver.insert(uri, values)
                if (insertUri == null) {
                    KwLogger.error(
                        "TrafficStatisticsUtils",
                        "save data fail"
                    )
                }
                if (cursor != null) {
                    cursor.close()
                }
                KwLogger.info(
                    "TrafficStatisticsUtils",
                    "save data insertUri$insertUri"
                )
            }
        } catch (e: Exception) {
            // Errors from the provider are logged and swallowed, so the timer keeps calling
            // saveData on later ticks.
            KwLogger.error(
                "TrafficStatisticsUtils",
                "save data fail e" + e.message
            )
        }
    }

    fun refreshTimer() {
        // A timer that is already running is left alone, so calling this again does not restart
        // its interval.
        if (timer != null && !timer!!.isRunning) {
            timer!!.start(timerInterval)
        }
    }
}
