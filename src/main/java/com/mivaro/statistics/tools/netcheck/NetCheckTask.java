/*
 * Runs one network probe for a request entry. It resolves the host, then traceroutes and pings it
 * when any address was found, storing each result string on the entry. Afterwards the entry is
 * passed on according to its type: to the HTTP or socket sync list, or, for an info entry, as
 * custom data under the entry's data key.
 */
package com.mivaro.statistics.tools.netcheck;

import android.content.Context;

import com.mivaro.statistics.CloudytraceStatisticsProcessor;
import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.beans.InfoEntry;
import com.mivaro.statistics.beans.RequestEntry;
import com.mivaro.statistics.beans.SocketEntry;
import com.mivaro.statistics.tools.Logger;
import com.mivaro.statistics.tools.SNInstrumentation;
import com.mivaro.statistics.tools.SocketInstrumentation;
import com.mivaro.statistics.tools.TimeUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 网络探测任务
 *
 */
public final class NetCheckTask implements Runnable {

    private Context context;
    private RequestEntry entry;
    private String host;

    /**
     * Set by TaskManager before the task is queued; used here only in the timing log.
     */
    private String taskId;

    public NetCheckTask(Context context, RequestEntry entry, String host) {
        this.context = context;
        this.host = host;
        this.entry = entry;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public void run() {

        try {
            long start = TimeUtils.now();
            List<InetAddress> addrs = new ArrayList<>();
            DnsResolver.init();
            // DnsResolver fills addrs and returns a textual result. That result is stored on the
            // entry even when no addresses were found.
            String d = DnsResolver.resolve(this.host, addrs);
            this.entry.setDnsValue(d);
            InetAddress[] res = new InetAddress[0];
            if (addrs.size() > 0) {
                res = addrs.toArray(new InetAddress[addrs.size()]);
            } else {
                // The platform resolver is used only when DnsResolver returned no addresses. A
                // failure here is logged and leaves res empty, which skips traceroute and ping.
                try {
                    res = InetAddress.getAllByName(this.host);
                } catch (UnknownHostException e) {
                    Logger.error("netcheck reslove hostName, " + e.getMessage());
                }
            }
            if (null != res && res.length > 0) {
                TracerouteResolver.init();
                // Traceroute is given every resolved address, while ping below is given only the
                // host name.
                String t = TracerouteResolver.traceroute(context, res);
                this.entry.setTracerouteValue(t.trim());
                PingResolver.init();
                String p = PingResolver.ping(this.host);
                this.entry.setPingValue(p.trim());
            }
            long now = TimeUtils.now();
            Logger.debug("net check task spend time: " + (now - start) + "ms, id: " + taskId);
            Logger.debug("\nDnsValue ===>>" + entry.getDnsValue());
            Logger.debug("\nTracerouteValue===>>" + entry.getTracerouteValue());
            Logger.debug("\nPingValue===>>" + entry.getPingValue());
        } catch (Exception e) {
        }
        // Any exception during the probes above is caught and ignored, so the entry is still
        // forwarded here with whatever values were set before the failure.
        if (this.entry instanceof HttpInformationEntry) {
            SNInstrumentation.SyncHttpList((HttpInformationEntry) entry);
        } else if (this.entry instanceof SocketEntry) {
            SocketInstrumentation.syncList((SocketEntry) entry);
        } else if (this.entry instanceof InfoEntry) {
            InfoEntry infoEntry = (InfoEntry) entry;
            String dataKey = infoEntry.getDataKey();
            // Values sent for an info entry. Probe steps that were skipped leave their fields as
            // the entry already had them.
            Map<String, String> map = new HashMap<>();
            map.put("url", infoEntry.getRequestHostUrl());
            map.put("ping", infoEntry.getPingValue());
            map.put("dns", infoEntry.getDnsValue());
            map.put("tracert", infoEntry.getTracerouteValue());
            map.put("code", infoEntry.getExceptionCode());
            CloudytraceStatisticsProcessor.setCustomData("info", dataKey, map, true);
        }

    }
}
