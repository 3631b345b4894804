/*
 * A mutable Date that can parse from and format to fixed patterns in Locale.CHINA, with static
 * helpers for day boundaries. Its add methods change this instance and return it, so calls can be
 * chained. Day calculations use the default Calendar, so they follow the device time zone.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.base.log.KwLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class KwDate extends Date {

    public KwDate() {
        super();
    }

    /**
     * Date() runs first and sets the current time, so if parsing fails the object keeps that time.
     */
    public KwDate(String strDate) {
        parseDate(strDate);
    }

    public KwDate(long date){
        super(date);
    }

    // 获取传入过来当天时间的0点
    public static long startOfDay(long l) {
        // Example: a time of 15:42:10.500 becomes 00:00:00.000 of the same local day.
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(l));
        //取传入过来当天时间的0点
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime().getTime();
    }

    //判断传入日期是否早于今天
    public static boolean isPastDate(long l) {
        // Compares only the year, month and day fields, so an earlier time on the same day, or any
        // future time, returns false.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTimeInMillis(l);
        //传进来的时间
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.clear();
        calendar.setTimeInMillis(System.currentTimeMillis());
        //当前时间
        int nowYear = calendar.get(Calendar.YEAR);
        int nowMonth = calendar.get(Calendar.MONTH);
        int nowDay = calendar.get(Calendar.DAY_OF_MONTH);

        if (nowYear > year) {
            return true;
        } else if (nowYear == year && nowMonth > month) {
            return true;
        } else if (nowYear == year && nowMonth == month && nowDay > day) {
            return true;
        }
        return false;
    }


    public final boolean parseDate(String strDate) {
        String format;
        // Strings longer than ten characters, the length of the date-only pattern, are parsed with
        // the date-and-time pattern; a null string throws.
        if (strDate.length() > 10)
            format = "yyyy-MM-dd HH:mm:ss";
        else
            format = "yyyy-MM-dd";


        return parseWithFormat(strDate, format);
    }

    public final boolean parseWithFormat(String strDate, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        Date date;
        try {
            date = sdf.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
            KwLogger.error("KwDate", strDate);
            return false;
        }
        // The time changes only after a successful parse; a failure returns false and leaves the
        // value unchanged.
        setTime(date.getTime());
        return true;
    }

    public final KwDate addSeconds(int sc) {
        long longTime = this.getTime();
        // Multiplying by a long keeps large second counts from overflowing int.
        longTime += sc * 1000L;
        setTime(longTime);
        return this;
    }


    public final KwDate addUnits(int sc, int unit) {
        // unit is seconds per unit: addUnits(2, 3600) adds two hours. The product is computed in
        // int before it is passed on.
        this.addSeconds(sc * unit);
        return this;
    }

    public final String formatDate() {
        return format("yyyy-MM-dd");
    }

    public final String formatDateTime() {
        return format("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Creates a new formatter on each call, so no formatter is shared between calls.
     */
    public final String format(String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                format, Locale.CHINA);
        return dateFormat.format(this);
    }

    /**
     * Formats the current date, not this instance's value.
     */
    public String todayKey() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        return simpledateformat.format(cal.getTime());
    }
}
