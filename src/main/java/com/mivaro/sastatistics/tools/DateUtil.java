/*
 * Shifts millisecond timestamps from one base to another and writes them in the yyyyMMddHHmmssSSS
 * pattern. formatTimeFrom parses a string in that pattern, shifts it and formats it again.
 */
package com.mivaro.sastatistics.tools;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtil {

    /**
     * 时间转换
     */
    public static String formatTime(long time, long fromBase, long toBase) {
        String formatted = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        // For example, time 1000 with fromBase 400 and toBase 500 becomes 1100 before formatting.
        time = time + toBase - fromBase;
        formatted = sdf.format(time);
        return formatted;
    }

    /**
     * 时间转换
     */
    public static String formatTimeFrom(long toBase, long fromBase, String formatStr) {
        try {
            String format = "yyyyMMddHHmmssSSS";
            SimpleDateFormat sFormat = new SimpleDateFormat(format);
            Date date = sFormat.parse(formatStr);
            formatStr = formatTime(date.getTime(), fromBase, toBase);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatStr;
    }

}
