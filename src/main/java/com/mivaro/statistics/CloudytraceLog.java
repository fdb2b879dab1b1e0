package com.mivaro.statistics;

import android.os.Process;
import android.util.Log;

import com.mivaro.statistics.tools.BoundedLogList;
import com.mivaro.statistics.tools.Logger;
import com.mivaro.statistics.tools.TimeUtils;

/**
 * 类名: {@link CloudytraceLog}<br>
 * 描述: 打印日志，保存在本地log list中，只保留1000条日志<br>
 * 功能: 打印日志<br>
 * 用法: <br>
 */
public final class CloudytraceLog
{
    private static BoundedLogList<String> userLog;

    static
    {
        // Keeps at most 1000 entries; adding past that limit is left to BoundedLogList, and every
        // call below adds whether or not debug output is on.
        userLog = new BoundedLogList<>(1000);
    }

    /**
     * 描述: 日志打印，日志级别: debug<br>
     * 功能: 日志打印 <br>
     * 用法: CloudytraceLog.d("TAG1","DEBUG TEST");<br>
     * 
     * @param tag
     *            日志标签
     * @param msg
     *            日志内容
     */
    public static void d(String tag, String msg)
    {
        // The entry is stored before the debug check, so the in-memory log fills even when nothing
        // reaches logcat.
        getUserLog().add(getLogMsg("D", tag, msg));
        if (Logger.debugEnabled)
        {
            Log.d(tag, msg);
        }
    }

    /**
     * 描述: 日志打印，日志级别: error<br>
     * 功能: 日志打印 <br>
     * 用法: CloudytraceLog.e("TAG1","ERROR TEST");<br>
     * 
     * @param tag
     *            日志标签
     * @param msg
     *            日志内容
     */
    public static void e(String tag, String msg)
    {
        getUserLog().add(getLogMsg("E", tag, msg));
        if (Logger.debugEnabled)
        {
            Log.e(tag, msg);
        }
    }

    /**
     * 描述: 日志打印，日志级别: info<br>
     * 功能: 日志打印 <br>
     * 用法: CloudytraceLog.i("TAG1","INFO TEST");<br>
     * 
     * @param tag
     *            日志标签
     * @param msg
     *            日志内容
     */
    public static void i(String tag, String msg)
    {
        getUserLog().add(getLogMsg("I", tag, msg));
        if (Logger.debugEnabled)
        {
            Log.i(tag, msg);
        }
    }

    /**
     * 描述: 日志打印，日志级别: Verbose<br>
     * 功能: 日志打印 <br>
     * 用法: CloudytraceLog.v("TAG1","INFO TEST");<br>
     * 
     * @param tag
     *            日志标签
     * @param msg
     *            日志内容
     */
    public static void v(String tag, String msg)
    {
        getUserLog().add(getLogMsg("V", tag, msg));
        if (Logger.debugEnabled)
        {
            Log.v(tag, msg);
        }
    }

    /**
     * 描述: 日志打印，日志级别: warn<br>
     * 功能: 日志打印 <br>
     * 用法: CloudytraceLog.w("TAG1","WARN TEST");<br>
     * 
     * @param tag
     *            日志标签
     * @param msg
     *            日志内容
     */
    public static void w(String tag, String msg)
    {
        getUserLog().add(getLogMsg("W", tag, msg));
        if (Logger.debugEnabled)
        {
            Log.w(tag, msg);
        }
    }

    /**
     * 描述: 日志打印，日志级别: wtf<br>
     * 功能: 日志打印 <br>
     * 用法: CloudytraceLog.wtf("TAG1","WTF TEST");<br>
     * 
     * @param tag
     *            日志标签
     * @param msg
     *            日志内容
     */
    public static void wtf(String tag, String msg)
    {
        getUserLog().add(getLogMsg("WTF", tag, msg));
        if (Logger.debugEnabled)
        {
            Log.wtf(tag, msg);
        }
    }

    /**
     * Builds "time(pid) level/tag msg", e.g. "<time>(1234) D/TAG1 DEBUG TEST"; null tag or msg are
     * appended as the text "null".
     */
    public static String getLogMsg(String level, String tag, String msg)
    {
        StringBuffer sb = new StringBuffer();
        sb.append(TimeUtils.getTimeString()).append("(")
                .append(Process.myPid()).append(") ")
                .append(level).append('/').append(tag).append(" ").append(msg);
        return sb.toString();
    }

    /**
     * Returns the shared list itself, so callers see and can change the live log.
     */
    public static BoundedLogList<String> getUserLog()
    {
        return userLog;
    }
}
