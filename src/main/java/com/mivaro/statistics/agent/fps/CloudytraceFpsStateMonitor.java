/*
 * Measures UI smoothness by counting Choreographer frames in windows of about one second and
 * queueing a jank report when a window's count is below a configured threshold. start posts a
 * frame callback, but only on API 16+ and when TimeUtils reports FPS checking as enabled. Every
 * frame runs dealFrame, which reposts the callback so counting continues frame by frame. lastTime
 * and curSm describe the current window, lastAddTimeStamp limits reports to one per 10 seconds,
 * and initFlag keeps a single callback chain alive. A paused service, stop, or a check found
 * disabled when a report is due removes the callback; start must be called again to resume.
 */
package com.mivaro.statistics.agent.fps;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.Choreographer;

import com.mivaro.statistics.agent.tracing.TraceMachine;
import com.mivaro.statistics.tools.Logger;
import com.mivaro.statistics.tools.StatisticsService;
import com.mivaro.statistics.tools.TimeUtils;

/**
 * 类名: {@link CloudytraceFpsStateMonitor}<br>
 * 功能: 卡顿检测类<br>
 * 用法: 内部类、未提供给外部使用<br>
 */
public final class CloudytraceFpsStateMonitor
{
    
    private Choreographer choreographer;
    
    /**
     * Start of the current window in milliseconds from TimeUtils.now(), compared against 1000.
     */
    private long lastTime = 0;
    
    /**
     * Frames counted in the current window; set back to 0 whenever a window closes.
     */
    private long curSm = 0;
    
    private boolean initFlag = false;
    
    private Choreographer.FrameCallback callback = null;
    // 记录时间戳，为了做时间限制，10秒钟统计数据向队列中添加一次。边界值为：10秒，待商榷
    private long lastAddTimeStamp = 0;
    
    private static CloudytraceFpsStateMonitor instance;
    
    protected CloudytraceFpsStateMonitor()
    {
        // Choreographer is only obtained from API 16 on, so below 16 choreographer stays null and
        // start only logs a warning.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            choreographer = Choreographer.getInstance();
        }
    }
    
    public final void start()
    {
        // Exceptions are logged and not rethrown, so a failed start leaves monitoring off without
        // affecting the caller.
        try
        {
            if (choreographer != null)
            {
                initChoreographer();
            }
            else
            {
                Logger.warn("无法获取卡顿信息，应用版本太低");
            }
        }
        catch (Exception e)
        {
            Logger.error("start adrCheck failure, " + e.getMessage());
        }
    }
    
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final void stop()
    {
        try
        {
            if (choreographer != null)
            {
                choreographer.removeFrameCallback(callback);
            }
            // Cleared even when choreographer is null, so a later start can post a new chain.
            setInitFlag(this, false);
        }
        catch (Exception e)
        {
            Logger.error("stop adrCheck failure, " + e.getMessage());
        }
    }
    
    public static CloudytraceFpsStateMonitor getInstance()
    {
        if (instance == null)
        {
            instance = new CloudytraceFpsStateMonitor();
        }
        return instance;
    }
    
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initChoreographer()
    {
        // Checked before anything is posted, so when checking is disabled, start only logs.
        if (!TimeUtils.isFpsCheckEnabled())
        {
            Logger.warn("未获取到采样率，或者服务端下发停用卡顿检测");
            return;
        }
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            // initFlag stops a second callback from being posted while one is running; it is
            // cleared when the callback stops (stop, or a frame while paused).
            if (!initFlag)
            {
                initFlag = true;
                if (callback == null)
                {
                    callback = new CallbackImpl(this);
                }
                // Resets the window so the first one is measured from this moment.
                curSm = 0;
                lastTime = TimeUtils.now();
                choreographer.postFrameCallback(callback);
            }
        }
        else
        {
            Logger.warn("手机版本太低 " + Build.VERSION.SDK_INT + "，无法获取帧信息.");
        }
    }
    
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final void dealFrame(long frameTimeNanos)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            // A Choreographer callback fires only once, so it is reposted first on every frame;
            // the paused branch below removes it again.
            choreographer.postFrameCallback(callback);
        }
        else
        {
            return;
        }
        if (!StatisticsService.getInstance().isFpsMonitorPaused())
        {
            long nowTime = TimeUtils.now();
            long diff = nowTime - lastTime;
            
            // Example: threshold 40, 35 frames counted, then a frame 1005 ms after lastTime closes
            // the window with curSm 35. Since 0 < 35 < 40, a task is queued if 10 s have passed
            // since the last one. The frame that closes the window is not itself counted.
            if (diff >= 1000)
            {
                int userSm = StatisticsService.getInstance().getConfig().getSmThreshold();
                // Windows with a count of 0 are never reported, only ones strictly below the
                // threshold.
                if ((curSm > 0) && (curSm < userSm))
                {
                    Logger.debug("nowTime - lastTime = " + diff + ", curSm = " + curSm);
                    // 每间隔10s才去上写一次
                    if ((nowTime - lastAddTimeStamp) >= 1000 * 10)
                    {
                        // Rechecked only when a report is due. If checking was turned off since
                        // start, stop removes the callback reposted above and returns before the
                        // window is reset.
                        if (!TimeUtils.isFpsCheckEnabled())
                        {
                            stop();
                            return;
                        }
                        AdrAddTask task = new AdrAddTask(diff, curSm);
                        StatisticsService.getInstance().addTask(task);
                        // Updated only when a task is actually queued, so windows that were
                        // skipped do not push back the next report.
                        lastAddTimeStamp = nowTime;
                    }
                }
                curSm = 0;
                lastTime = TimeUtils.now();
            }
            else
            {
                curSm++;
            }
        }
        else
        {
            // While paused the callback is removed and initFlag cleared, so start must be called
            // again to resume.
            choreographer.removeFrameCallback(callback);
            initFlag = false;
        }
    }
    
    /**
     * Static setter used by stop; it returns the value it stored.
     */
    public static boolean setInitFlag(CloudytraceFpsStateMonitor monitor, boolean initFlag)
    {
        monitor.initFlag = initFlag;
        return initFlag;
    }
    
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    class CallbackImpl implements Choreographer.FrameCallback
    {
        
        final CloudytraceFpsStateMonitor monitor;
        
        CallbackImpl(CloudytraceFpsStateMonitor monitor)
        {
            this.monitor = monitor;
        }
        
        @Override
        public void doFrame(long frameTimeNanos)
        {
            monitor.dealFrame(frameTimeNanos);
        }
    }
    
    /**
     * Runs later from the service's task queue and reads the current page when it runs, not when
     * it was queued.
     */
    class AdrAddTask implements Runnable
    {
        
        long spendTime = 0;
        
        long smValue = 0;
        
        AdrAddTask(long spendTime, long smValue)
        {
            this.spendTime = spendTime;
            this.smValue = smValue;
        }
        
        public void run()
        {
            try
            {
                String[] pageInfo = StatisticsService.getInstance().getCurrentPageInfo();
                // Uses the first two entries of pageInfo. Any exception here, such as a shorter
                // array, is swallowed, so that report is dropped silently.
                TraceMachine.syncAdrData(spendTime, pageInfo[0], pageInfo[1], smValue);
                Logger.debug("已添加卡顿数据到队列");
            }
            catch (Exception e)
            {
                
            }
        }
    }
}
