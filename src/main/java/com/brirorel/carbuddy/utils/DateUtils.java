package com.brirorel.carbuddy.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /**
     * The sync time stamp, "yyyyMMddHHmmss"; DataSyncUtils parses it in that format.
     */
    public static String getNowDateTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /**
     * The current time for display, "yyyy-MM-dd HH:mm:ss".
     */
    public static String getNowDateTime1() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss"; null when the text does not fit.
     */
    public static Date parseStringDate(String date) {
        return parse("yyyy-MM-dd HH:mm:ss", date);
    }

    /**
     * Parses the "yyyy-MM-dd" at the start of the text (any time part is ignored), giving midnight
     * of that day; null when the text does not fit.
     */
    public static Date parseToDate(String date) {
        return parse("yyyy-MM-dd", date);
    }

    /**
     * Whole calendar days from the day of date1 to the day of date2.
     */
    public static long getDays(String date1, String date2) {
        return Math.round((parseToDate(date2).getTime() - parseToDate(date1).getTime()) / (24 * 60 * 60 * 1000.0));
    }

    private static Date parse(String pattern, String date) {
        try {
            return new SimpleDateFormat(pattern).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
