/*
 * Static date helpers that build a new SimpleDateFormat on each call, parse and format dates,
 * compare times, and return the current time as a Date, as "yyyyMMddHHmmss" or "yyyy-MM-dd
 * HH:mm:ss" text, or as epoch milliseconds.
 */
package com.brisaria.gamesdk.util;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {


    /**
     * True only when strDate parses, falls in the current calendar year, and its day-of-year minus
     * today's is at most 3. With today at day 100, day 50 gives -50, which is true, and day 104
     * gives 4, which is false. A date in another year, or text that doesn't parse, returns false.
     */
    public static boolean IsToday(String strDate) {
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date(System.currentTimeMillis()));

            Calendar pre = Calendar.getInstance();
            Date predate = new SimpleDateFormat("yyyy-MM-dd")
                    .parse(strDate);
            pre.setTime(predate);

            if (pre.get(Calendar.YEAR) == (cal.get(Calendar.YEAR))) {
                int diffDay = pre.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_YEAR);

                if (diffDay <= 3) {
                    return true;

                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean fivemin(Date after, Date before) {
        if (after != null && before != null) {
            // Uses the absolute difference, so argument order doesn't matter. A gap of exactly
            // 300000 ms (five minutes) returns false.
            if ((Math.abs(before.getTime() - after.getTime()) < 300000)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }
    //20120415203040
    public static Date strLongToDate(String str) {

        Date date;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            ParsePosition pos = new ParsePosition(0);
            // The ParsePosition overload returns null on text that doesn't match instead of
            // throwing. Only other exceptions reach the catch and return the current time.
            date = formatter.parse(str, pos);
            return date;

        }
        catch (Exception ex) {
            return getNow();
        }

    }

    public static Date getNow() {
        // 当前时间
        return new Date();
    }
    /**
     * Produces the same 14-digit pattern that strLongToDate parses, so the two round-trip to the
     * second.
     */
    public static String getSqlTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        return str;
    }
    public static String getTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);

        return str;
    }
    public static String getTimeStame(){
        return String.valueOf(System.currentTimeMillis());
    }
}
