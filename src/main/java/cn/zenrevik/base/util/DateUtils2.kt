/*
 * Formats and parses "yyyy-MM-dd HH:mm:ss" strings with one SimpleDateFormat per thread, and
 * compares epoch-millisecond timestamps by calendar day using android.text.format.Time.
 */
package cn.zenrevik.base.util

import android.text.format.Time
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils2 { // 用于获取当前系统时间
    /**
     * SimpleDateFormat is not thread-safe, so each thread lazily gets its own instance through
     * getDateFormat.
     */
    private val dateFormatHolder: ThreadLocal<SimpleDateFormat> = ThreadLocal()

    @JvmStatic
    fun getCurrentTime(): String {
        return getDateFormat().format(Date())
    }

    private fun getDateFormat(): SimpleDateFormat {
        val sdf = dateFormatHolder.get()
        if (sdf == null) {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
            dateFormatHolder.set(simpleDateFormat)
            return simpleDateFormat
        } else {
            return sdf
        }
    }


    private val time = Time()

    @JvmStatic
    fun isSameDay(timeA: Long, timeB: Long): Boolean {
        // A local Time is filled first with timeA and then with timeB, and the two days are equal
        // only if year, month and monthDay all match in Time's default timezone; for example 23:59
        // and 00:01 of the following day give false.
        val time = Time()
        time.set(timeA)
        val year = time.year
        val month = time.month
        val day = time.monthDay
        time.set(timeB)
        return year == time.year && month == time.month && day == time.monthDay
    }

    @JvmStatic
    fun isToday(millis: Long): Boolean {
        return isSameDay(millis, System.currentTimeMillis())
    }

    @JvmStatic
    @Throws(ParseException::class)
    fun parseDate(date: String): Date {
        // Throws ParseException when the text does not start with the "yyyy-MM-dd HH:mm:ss"
        // pattern.
        return getDateFormat().parse(date)
    }
}
