/*
 * Queues network probe tasks and runs them one after another on a single background thread that is
 * started on demand. addTask rejects bad input, derives a task id from host, exception code and
 * network type, refuses ids submitted within the last half hour, enqueues the task, and starts a
 * worker if none is alive. The worker drains the queue and then schedules a delayed message 1 on
 * the StatisticsService handler. setContext must be called before any task can be accepted.
 */
package com.mivaro.statistics.tools.netcheck;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.statistics.beans.RequestEntry;
import com.mivaro.statistics.utils.HashUtil;
import com.mivaro.statistics.tools.Logger;
import com.mivaro.statistics.tools.StatisticsService;
import com.mivaro.statistics.tools.TimeUtils;

import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 探测异步任务管理器
 *
 */
public final class TaskManager {

    private static TaskManager instance;

    private Context context;

    /**
     * Cap on queued tasks. A task the worker is already running has left the queue and does not
     * count toward it.
     */
    private static final int TASK_MAXCNT = 100;
    /** 任务集合队列 */
    private final LinkedBlockingQueue<NetCheckTask> taskQueue = new LinkedBlockingQueue<>();
    /** 近期任务容器  */
    private final HashMap<String, String> recentTasks = new HashMap<>();

    /**
     * Current worker thread. The worker clears it once the queue is empty, and addTask replaces it
     * when it is null or no longer alive.
     */
    private TaskThread worker;

    public static TaskManager getInstance() {
        if (instance == null)
            instance = new TaskManager();
        return instance;
    }

    /**
     * 初始化 Context
     *
     * @param ctx ctx
     */
    public void setContext(Context ctx) {
        context = ctx;
    }

    /**
     * 提交网络探测任务可多次提交
     *
     * @param entry 请求实体
     * @return boolean
     */
    public synchronized boolean addTask(RequestEntry entry) {
        // 提交任务队列大小不能超过规定的大小
        if (context == null || entry == null || taskQueue.size() >= TASK_MAXCNT)
            return false;
        // 解析请求 URL 中的 host
        String host;
        try {
            URL url = new URL(entry.getRequestHostUrl());
            host = url.getHost();
        } catch (Exception e) {
            Logger.debug("task manager URL Exception..." + e.getMessage());
            return false;
        }

        if (TextUtils.isEmpty(host)) {
            Logger.debug("task manager host isEmpty...");
            return false;
        }
        // The same host, exception code and network type give the same id, so repeated failures of
        // one kind on one network collapse into one probe per interval.
        String taskId = HashUtil.hash(host + entry.getExceptionCode() + StatisticsService.getInstance().netType);

        // 查询是否在半小时内执行过
        synchronized (recentTasks) {
            String submitted = recentTasks.get(taskId);
            if (!TextUtils.isEmpty(submitted)) {
                long time = Long.valueOf(submitted);
                // 1800000 ms is 30 minutes. A task stamped at 1,000,000 blocks the same id at
                // 1,500,000 (500,000 elapsed) but not at 2,900,000 (1,900,000 elapsed). Entries
                // whose ignoreInterval() is true skip this check.
                if (!entry.ignoreInterval() && (TimeUtils.now() - time) < 1800000L) {
                    Logger.debug("task taskQueue repeat: " + host + " , net: " + StatisticsService.getInstance().netType);
                    return false;
                }
            }
        }

        NetCheckTask task = new NetCheckTask(context, entry, host);
        task.setTaskId(taskId);
        synchronized (taskQueue) {
            taskQueue.add(task);
            // The timestamp is recorded at submission, not when the probe runs, and it replaces
            // any earlier one for this id.
            recentTasks.put(taskId, String.valueOf(TimeUtils.now()));
            Logger.debug("task addTask size: " + taskQueue.size());
        }

        //启动线程
        if (null == worker || !worker.isAlive()) {
            Logger.debug("task manager new thread...");
            worker = new TaskThread();
            worker.start();
        }
        return true;
    }

    /**
     * 异步探测工作线程
     *
     */
    final class TaskThread extends Thread {
        @Override
        public void run() {
            try {
                NetCheckTask task;
                synchronized (taskQueue) {
                    // poll returns null on an empty queue, which ends the loop. Tasks added while
                    // this thread is running are picked up by the same thread.
                    task = taskQueue.poll();
                }
                while (null != task) {
                    Logger.debug("task Thread run size: " + taskQueue.size());
                    // run() is called directly, so probes execute strictly one at a time on this
                    // thread.
                    task.run();
                    synchronized (taskQueue) {
                        task = taskQueue.poll();
                    }
                }
            } catch (Exception e) {
                Logger.error("NetCheckService TaskThread run failure, " + e.getMessage());
            }
            worker = null;
            Logger.debug("task Thread complete...");

            // 任务执行结束后，延迟向 handler 发送消息
            if (!StatisticsService.getInstance().getHandler().hasMessages(1)) {
                // 180000 ms is 3 minutes. The hasMessages check keeps a single pending message
                // when workers finish in quick succession.
                StatisticsService.getInstance().getHandler().sendEmptyMessageDelayed(1, 180000L);
                Logger.debug("send message to handler...");
            }
        }
    }


}
