package com.mivaro.sastatistics.tools;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtil {

    /**
     * 时间转换
     */
    public static String formatTime(long pageEndTime, long pageStartTime, long pageStartUpTime) {
        String pageEndStr = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        pageEndTime = pageEndTime + pageStartUpTime - pageStartTime;
        pageEndStr = sdf.format(pageEndTime).toString();
        return pageEndStr;
    }

    /**
     * 时间转换
     */
    public static String formatTimeFrom(long appStartTime, long pageStartTime, String formatStr) {
        try {
            String format = "yyyyMMddHHmmssSSS";
            SimpleDateFormat sFormat = new SimpleDateFormat(format);
            Date date = sFormat.parse(formatStr);
            formatStr = formatTime(date.getTime(), pageStartTime, appStartTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatStr;
    }

}
