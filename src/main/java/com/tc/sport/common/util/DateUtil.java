/*
 * Conversions between date strings, epoch timestamps and calendar fields, plus a seconds-to-clock
 * formatter and a weekday index for today. Every method is static and stateless, building its own
 * SimpleDateFormat or Calendar per call. All of them use the device's default time zone, so the
 * same timestamp can yield different fields or strings on devices in different zones.
 */
package com.tc.sport.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Parses a "yyyy-MM-dd" string as midnight in the default time zone and returns epoch seconds
     * as a decimal string; the milliseconds are divided by 1000, dropping the remainder. On a
     * ParseException the trace is printed and null is returned, so callers must handle null.
     */
    public static String dataOne(String time) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String times = null;
        try {
            Date date = sdr.parse(time);
            long l = date.getTime();
            String stf = String.valueOf(l);
            times = "" + Long.parseLong(stf) / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return times;
    }

    public static int getYear(long longtime) {

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(longtime);
        int mYear = c.get(Calendar.YEAR); // 获取年份
        int mMonth = c.get(Calendar.MONTH);// 获取月份
        int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取月份的日期号码
        // Calendar.MONTH counts from 0, so January is 0 before this shift.
        int month = mMonth + 1;
        return mYear;
    }

    public static int getMonth(long longtime) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(longtime);
        int mYear = c.get(Calendar.YEAR); // 获取年份
        int mMonth = c.get(Calendar.MONTH);// 获取月份
        int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取月份的日期号码
        // Calendar.MONTH is 0-based, so the +1 returns 1 to 12, e.g. March gives 2 + 1 = 3.
        return mMonth + 1;
    }

    public static int getDay(long longtime) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(longtime);
        int mYear = c.get(Calendar.YEAR); // 获取年份
        int mMonth = c.get(Calendar.MONTH);// 获取月份
        int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取月份的日期号码
        int month = mMonth + 1;
        return mDay;
    }

    /**
     * Takes epoch milliseconds as a decimal string; a non-numeric input throws
     * NumberFormatException from Long.parseLong rather than returning null.
     */
    public static String getDayTime(String times){
        SimpleDateFormat format =  new SimpleDateFormat("yyyy-MM-dd");
        long time=Long.parseLong(times);
        String s = format.format(time);
        return s;
    }

    public static String getDayTime1(String times){
        SimpleDateFormat format =  new SimpleDateFormat("MM-dd");
        long time=Long.parseLong(times);
        String s = format.format(time);
        return s;
    }

    /**
     * Formats a duration in seconds as zero-padded fields. Under an hour the result has three
     * spaced fields, e.g. 75 gives "00 : 01 : 15". From 3600 up, the hour-minute separator has no
     * spaces, e.g. 3725 gives "01:02 : 05". Hours are not capped, so 36000 gives "10:00 : 00".
     */
    public static String getTime(int time) {
        String s = null;
        if (time < 60) {
            if (time < 10) {
                s = "00 : 00 : 0" + time;
            } else {
                s = "00 : 00 : " + time;
            }

        } else if (time < 3600) {
            int min = time / 60;
            int sec = time % 60;
            if (min < 10) {
                if (sec < 10) {
                    s = "00 : 0" + min + " : 0" + sec;
                } else {
                    s = "00 : 0" + min + " : " + sec;
                }
            } else {
                if (sec < 10) {
                    s = "00 : " + min + " : 0" + sec;
                } else {
                    s = "00 : " + min + " : " + sec;
                }
            }
        } else {
            int hour = time / 3600;
            // Remainder after whole hours, split into minutes and seconds; for 3725 that is 125
            // seconds, giving min 2 and sec 5.
            int min = time % 3600 / 60;
            int sec = time % 3600 % 60;
            if (hour < 10) {
                if (min < 10) {
                    if (sec < 10) {
                        s = "0" + hour + ":0" + min + " : 0" + sec;
                    } else {
                        s = "0" + hour + ":0" + min + " : " + sec;
                    }
                } else {
                    if (sec < 10) {
                        s = "0" + hour + ":" + min + " : 0" + sec;
                    } else {
                        s = "0" + hour + ":" + min + " : " + sec;
                    }
                }
            } else {
                if (min < 10) {
                    if (sec < 10) {
                        s = hour + ":0" + min + " : 0" + sec;
                    } else {
                        s = hour + ":0" + min + " : " + sec;
                    }
                } else {
                    if (sec < 10) {
                        s = hour + ":" + min + " : 0" + sec;
                    } else {
                        s = hour + ":" + min + " : " + sec;
                    }
                }
            }
        }
        return s;
    }

    /**
     * Returns today's weekday with Sunday as 0 through Saturday as 6, because Calendar.DAY_OF_WEEK
     * runs from 1 for Sunday to 7 for Saturday.
     */
    public static int getWeekOfDate() {
        int w;
        Calendar cal = Calendar.getInstance();
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        cal.setTime(curDate);
        w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;
        return w;
    }

}
