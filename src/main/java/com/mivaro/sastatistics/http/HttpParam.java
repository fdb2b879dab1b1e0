package com.mivaro.sastatistics.http;

import com.mivaro.sastatistics.entity.BizData;
import com.mivaro.sastatistics.entity.SysData;

/**
 * One batch to upload. queryString names the send that made it: "timer", "cache" or "appInfo".
 */
public class HttpParam {
    public BizData bizData;
    public SysData sysData;
    public boolean isHttps;
    public int prdOrSit;
    public String queryString;
}
