/*
 * Static front end for the statistics SDK: most public methods forward to one shared
 * StatisticsService after a null check, and the nested Build collects start-up settings. The
 * service is assigned only by the private constructor, which runs only through getInstance, and
 * getInstance is reached only from setAppKey. Until setAppKey has been called once, every guarded
 * method does nothing, and those with a result return false or null. The expected order is
 * setAppKey(...), then any Build setters, then start(context), which pushes the collected settings
 * into the service and into global state. setWebViewFaster has no guard and works at any time.
 */
package com.mivaro.statistics;

import android.content.Context;

import com.mivaro.maa.GlobalContext;
import com.mivaro.maa.MAAGlobal;
import com.mivaro.statistics.agent.outenum.AppLaunchType;
import com.mivaro.statistics.agent.outenum.ModuleDataType;
import com.mivaro.statistics.beans.InfoEntry;
import com.mivaro.statistics.tools.StatisticsService;
import com.mivaro.statistics.tools.TimeUtils;
import com.mivaro.statistics.tools.netcheck.TaskManager;

/**
 * 类名: {@link CloudytraceStatisticsProcessor}<br>
 * 描述: 统计入口类<br>
 * 功能: 对外统计入口<br>
 */
public class CloudytraceStatisticsProcessor
{

    /**
     * Assigned once in the constructor and never cleared. The null check on it in each forwarding
     * method is what makes calls made before setAppKey silent no-ops.
     */
    private static StatisticsService mStatisticsService;

    /**
     * Static, and created once with the instance, so every setAppKey call returns this same Build.
     * Values set in an earlier chain are still there in a later one unless overwritten.
     */
    private static Build mBuild;

    /**
     * volatile so that the unlocked read in getInstance sees a fully constructed instance written
     * by another thread.
     */
    private static volatile CloudytraceStatisticsProcessor statisticsProcessor;

    /**
     * Double-checked locking: the outer check avoids taking the lock on every call, and the inner
     * check stops two racing threads from both constructing and replacing the service and the
     * Build.
     */
    private static CloudytraceStatisticsProcessor getInstance()
    {
        if (statisticsProcessor == null)
        {
            synchronized (CloudytraceStatisticsProcessor.class)
            {
                if (statisticsProcessor == null)
                {
                    statisticsProcessor = new CloudytraceStatisticsProcessor();
                }
            }
        }
        return statisticsProcessor;
    }

    private CloudytraceStatisticsProcessor()
    {
        // This is the only place the static fields are filled; every other static method reads
        // them.
        mStatisticsService = StatisticsService.getInstance();
        mBuild = new Build();
    }

    /**
     * 设置appkey
     * 
     * @param appKey
     * @return
     */
    public static Build setAppKey(String appKey)
    {
        // Calling getInstance here is what triggers the constructor, so mStatisticsService is
        // non-null once this line has run.
        Build build = getInstance().mBuild;
        return build.setAppKey(appKey);
    }

    /**
     * 设置手机型号
     */
    public static void setCellPhoneType(String type)
    {
        if (mStatisticsService != null)
        {
            mStatisticsService.setCellPhoneType(type);
        }
    }

    /**
     * 设置环境
     * 
     * @param isTest
     */
    public static void setUrlsitOrprd(int isTest)
    {
        // Takes effect on the service at once. Build.start later calls setUrlsitOrprd with the
        // Build's prdorsit (default 1), so a value set here before start is replaced.
        if (mStatisticsService != null)
            mStatisticsService.setUrlsitOrprd(isTest);
    }

    /**
     * 开始页面监控
     * 
     * @param context
     */
    public static void onResume(Context context)
    {
        if (mStatisticsService != null)
        {
            // The one-argument form forwards null as the value.
            mStatisticsService.onResume(context, null);
        }

    }

    /**
     * 开始页面监控
     * 
     * @param context
     * @param value
     */
    public static void onResume(Context context, String value)
    {
        if (mStatisticsService != null)
        {
            mStatisticsService.onResume(context, value);
        }
    }

    /**
     * 结束页面监控
     * 
     * @param context
     */
    public static void onPause(Context context)
    {
        if (mStatisticsService != null)
        {
            mStatisticsService.onPause();
        }
    }

    /**
     * 为页面或弹框命名，方便查询
     * 
     * @param context 当前activity或者fragment对象
     * @param pageName 页面命名名称
     */
    public static void setPageTraceName(Context context, String pageName)
    {
        if (mStatisticsService != null)
        {
            mStatisticsService.setPageTraceName(context, pageName);
        }
    }

    /**
     * 描述：根据业务需求上送性能测试 功能：根据业务需求上送性能测试
     * 
     * @param tag 性能指标的标识
     * @param time 时长
     * @param sourcedata 数据源
     * @param urlsitorprd 数据参考值
     * @param result 结果
     */
    public static void setPerfData(String tag, String time, String sourcedata, String urlsitorprd, String result)
    {
        if (mStatisticsService != null)
        {
            mStatisticsService.setPerfData(tag, time, sourcedata, urlsitorprd, result);
        }
    }

    /**
     * 描述：上送自定义数据
     * 
     * @param key 大类
     * @param tagname 指标名称
     * @param tagvalue 指标值
     */
    public static void setCustomData(String key, String tagname, Object tagvalue, boolean isPostNow)
    {
        if (mStatisticsService != null)
        {
            // Overloads without a granularity send an empty string in its place, and overloads
            // without isRealTime send false for the real-time flag.
            mStatisticsService.setCustomData(key, "", tagname, tagvalue, false);
        }
    }

    /**
     * 描述：上送自定义数据
     * 
     * @param key 大类
     * @param tagname 指标名称
     * @param tagvalue 指标值
     */
    public static void setCustomData(String key, String tagname, Object tagvalue)
    {
        if (mStatisticsService != null)
        {
            mStatisticsService.setCustomData(key, "", tagname, tagvalue, false);
        }
    }

    /**
     * 描述：上送自定义数据
     * 
     * @param key 大类
     * @param tagname 指标名称
     * @param tagvalue 指标值
     */
    public static void setCustomData(String key, String tagname, Object tagvalue, boolean isPostNow,
            boolean isRealTime)
    {
        if (mStatisticsService != null)
        {
            // Only overloads that take isRealTime pass it through; granularity is still the empty
            // string here.
            mStatisticsService.setCustomData(key, "", tagname, tagvalue, isRealTime);
        }
    }

    /**
     * 描述：上送自定义数据
     * 
     * @param key 大类
     * @param granularity 粒度
     * @param tagname 指标名称
     * @param tagvalue 指标值
     */
    public static void setCustomData(String key, String granularity, String tagname, Object tagvalue,
            boolean isPostNow, boolean isRealTime)
    {
        if (mStatisticsService != null)
        {
            mStatisticsService.setCustomData(key, granularity, tagname, tagvalue, isRealTime);
        }
    }

    /**
     * 描述：上送自定义数据
     * 
     * @param key 大类
     * @param granularity 粒度
     * @param tagname 指标名称
     * @param tagvalue 指标值
     */
    public static void setCustomData(String key, String granularity, String tagname, Object tagvalue, boolean isPostNow)
    {
        if (mStatisticsService != null)
        {
            mStatisticsService.setCustomData(key, granularity, tagname, tagvalue, false);
        }
    }

    /**
     * 描述：上送自定义数据
     * 
     * @param key 大类
     * @param granularity 粒度
     * @param tagname 指标名称
     * @param tagvalue 指标值
     */
    public static void setCustomData(String key, String granularity, String tagname, Object tagvalue)
    {
        if (mStatisticsService != null)
        {
            mStatisticsService.setCustomData(key, granularity, tagname, tagvalue, false);
        }
    }

    /**
     * 系统异常采集接口 功能：系统异常采集接口
     * 
     * @param errortime 发生时间
     * @param exceptionmsg 错误堆栈信息
     * @param cutpageid 当前页面类型
     * @param errorpageid 错误页面类型
     * @param operation 用户操作
     */
    public static void setBusiExceptionData(String errortime, String errortype, String code, String message,
            String exceptionmsg, String cutpageid, String errorpageid, String operation, String filepathurl)
    {
        if (mStatisticsService != null)
        {
            mStatisticsService.setBusiExceptionData(errortime, errortype, code, message, exceptionmsg, cutpageid,
                    errorpageid, operation, filepathurl);
        }
    }

    /**
     * 上送用户标识
     * 
     * @param ua
     */
    public static void setUserId(String ua)
    {
        if (mStatisticsService != null)
        {
            mStatisticsService.setUserId(ua);
        }
    }

    public static void setUserId(String imei, String uuid, String custno)
    {
        if (mStatisticsService != null)
        {
            // This three-argument form calls setUserInfo on the service, not setUserId as the
            // one-argument form does.
            mStatisticsService.setUserInfo(imei, uuid, custno);
        }
    }

    /**
     * 静态资源URL采样率
     * 
     * @param rate
     */
    @Deprecated
    public static void setNoResUrlSamplingRate(int rate)
    {
        if (mStatisticsService != null)
        {
            // Writes into the service's config object directly rather than through a service
            // setter.
            mStatisticsService.getConfig().setNoResUrlSamplingRate(rate);
        }
    }

    /**
     * 静态资源URL采样率
     * 
     * @param rate
     */
    @Deprecated
    public static void setResUrlSamplingRate(int rate)
    {
        if (mStatisticsService != null)
        {
            mStatisticsService.getConfig().setResUrlSamplingRate(rate);
        }
    }

    /**
     * 是否设置webview加速
     * @param webViewFaster
     */
    public static void setWebViewFaster(boolean webViewFaster)
    {
        // Unlike the other methods, there is no service check: the global flag is written even
        // before setAppKey, and Build.start does not touch it.
        MAAGlobal.isWebViewFaster = webViewFaster;
    }

    /**
     * 启动时间统计接口 需要传入类型
     * 
     * @param type:icon
     *            startupapp requestnotification，默认为icon
     * @param targetActivity: 当前页面
     * @param time: 启动时间
     */
    public static void setAppLaunchTimeData(AppLaunchType type, String targetActivity, long time)
    {
        if (mStatisticsService != null)
        {
            // Negative durations are clamped, e.g. time -15 becomes 0 while 250 stays 250.
            long time1 = time < 0 ? 0 : time;
            // A null type falls back to icon, so the service never receives a null launch type.
            type = (type == null) ? AppLaunchType.icon : type;
            mStatisticsService.setAppLaunchTimeData(type, targetActivity, time1);
        }
    }

    /**
     * 描述：开始统计一个模块的启动时间
     * 
     * @param moduleCode
     *            模块
     * @param method
     *            方法
     */
    public static String moduleStart(String moduleCode, String method)
    {
        if (mStatisticsService != null)
        {
            // The returned value is the uuid that setModuleInitTimeData later takes to match the
            // module; the other branch returns null when the service is not set up.
            return mStatisticsService.moduleStart(moduleCode, method);
        }
        else
        {
            return null;
        }
    }

    /**
     * 描述：上送一个模块的启动时间
     * 
     * @param moduleDataType
     *            模块
     * @param uuid
     *            模块开始时返回的标识
     * */
    public static void setModuleInitTimeData(ModuleDataType moduleDataType, String uuid)
    {
        if (mStatisticsService != null)
        {
            mStatisticsService.setModuleInitTimeData(moduleDataType, uuid);
        }
    }

    /**
     * 描述：子模模块统计接口，上送 功能：子模模块统计接口，上送
     * 
     * @param traceCode
     *            统计唯一标示
     * @param startTime
     *            startTime模块START时间戳，默认按照毫秒级存储，示例：1560226098344
     * @param endTime
     *            模块END时间
     */
    public static void setModuleTime(String traceCode, long startTime, long endTime, long completeTime,
            long contentLoadTime, long whiteScreenTime, long repeatCount)
    {
        if (mStatisticsService != null)
        {
            mStatisticsService.setModuleTime(traceCode, startTime, endTime, completeTime, contentLoadTime,
                    whiteScreenTime, repeatCount);
        }
    }

    /**
     * 描述：上传日志文件 功能：上传日志文件
     * 
     * @param tag
     *            日志标识
     * @param content
     *            文件内容
     */
    public static void uploadLogFile(String tag, Object content, boolean isDebugLog, boolean isUploadLog, boolean isFinalUpload, CloudytraceLogFileUploadListener listener)
    {

    	if (mStatisticsService != null)
    	{
    		// Both public uploadLogFile forms fix the last two flags to true and false. This form
    		// discards the service's boolean and hands the listener on.
    		mStatisticsService.uploadLogFile(tag, content, isDebugLog, isUploadLog, isFinalUpload, true, false,
    				listener);
    	}
    }

    /**
     * 描述：上传日志文件 功能：上传日志文件
     * 
     * @param tag
     *            日志标识
     * @param content
     *            文件内容
     */
    public static boolean uploadLogFile(String tag, Object content, boolean isDebugLog, boolean isUploadLog, boolean isFinalUpload)
    {
    	boolean result = false;
    	if (mStatisticsService != null)
    	{
    		// The same call with a null listener; its boolean comes back to the caller, or false
    		// before setAppKey.
    		result = mStatisticsService.uploadLogFile(tag, content, isDebugLog, isUploadLog, isFinalUpload, true, false, null);
    	}
    	return result;
    }

    /**
     * 描述：设置日志文件缓存大小<br>
     * 功能：设置日志文件缓存大小<br>
     * 用法：设置日志文件缓存大小<br>
     * 
     * @param size
     *            缓存大小
     */
    public static void setLogFileCacheSize(long size)
    {
        if (mStatisticsService != null)
        {
            mStatisticsService.setLogFileCacheSize(size);
        }
    }

    /**
     * 描述：网络埋点 功能：网络埋点
     * 
     * @param domain
     *            域名
     * @param type
     *            类型
     * @param tracecode
     *            统计标识
     * @param issuccess
     *            是否成功
     */
    public static boolean postNetcheck(String domain, int type, String tracecode, boolean issuccess)
    {
        boolean success = false;
        if (mStatisticsService != null)
        {
            // The service is used only as an initialised check here; the entry is posted through
            // TimeUtils, and that call's result is what is returned.
            InfoEntry entry = new InfoEntry(domain, type, tracecode);
            entry.setSuccess(issuccess);
            success = TimeUtils.postNetcheck(entry);
        }
        return success;
        
    }

    /**
     * 获取customcode 对应的采样率
     * @return
     */
    public static String getCustomSampling()
    {
        String result = null;
        if (mStatisticsService != null)
        {
            // Null when setAppKey has not yet been called.
            result = mStatisticsService.getConfig().getCustomSampling();
        }
        return result;
    }

    /**
     * 描述： 关键页面经纬度
     * 功能： 关键页面经纬度上送接口
     * 
     * @param custno
     *            客户号
     * @param longitude 经度
     * @param latitude  纬度
     * @param locationaccuracy  GPS精度
     * @param gpstime GPS时间点 
     * @param stoplocationtime 上报时长
     */
    public static void setCustomLocation(String custno, String longitude,
            String latitude, String locationaccuracy, String gpstime, String stoplocationtime)
    {
        if (mStatisticsService != null)
        {
            mStatisticsService.setCustomLocation(custno, locationaccuracy, longitude, latitude, gpstime,
                    stoplocationtime);
        }
    }

    /**
     * 判断日志文件是否采样
     * @param isRealTime 是否是实时上送
     * @return
     */
    public static boolean isLogFileSampling(boolean isRealTime)
    {
        boolean result = false;
        if (mStatisticsService != null)
        {
            // isRealTime chooses which of the service's two sampling decisions is returned.
            if(isRealTime)
            {
                result = mStatisticsService.isRealTimeLogSampling();
            }else{
                result = mStatisticsService.isLogFileSampling();
            }
        }
        return result;
    }
    
    /**
     * Fluent builder: each setter stores one field and returns this, and nothing reaches the
     * service until start. Defaults are update ratio, location, crash and native crash collection
     * on, environment 1, encrypt 0, and all three acceleration flags off.
     */
    public static class Build
    {

        /**
         * Required: start throws a RuntimeException if this is still null.
         */
        private String appKey;

        private boolean isUpdateRatio        = true;

        private boolean isEnableLocation     = true;

        private boolean isDebug;

        private String  channel;

        private String  proxyParameter;

        private int     prdorsit             = 1;

        private String  maaKey;

        private String  serverUrl;

        private CloudytraceListener listener;

        private boolean isDnsFastest         = false;

        private boolean isHttpFastest        = false;

        private boolean isHttpsFastest       = false;

        private int     encrypt              = 0;

        private boolean isCatchCrash         = true;                           // 开启crash收集

        private boolean isCatchNativeCrash   = true;                           // 开启native crash收集

        private InitResultListener initResultListener;

        /**
         * 设置appkey
         * 
         * @param appKey
         * @return
         */
        public Build setAppKey(String appKey)
        {
            this.appKey = appKey;
            return this;
        }

        /**
         * 根据后台配置，计算命中率
         * 
         * @return
         */
        public Build setIsUpdateRatio(boolean isUpdateRatio)
        {
            this.isUpdateRatio = isUpdateRatio;
            return this;
        }

        /**
         * 设置的渠道
         * 
         * @return
         */
        public Build setChannel(String channel)
        {
            this.channel = channel;
            return this;
        }

        /**
         * 设置代理商参数
         * 
         * @param proxyParameter
         */
        public Build setProxyParameter(String proxyParameter)
        {
            this.proxyParameter = proxyParameter;
            return this;
        }

        /**
         * 设置api-maa 开始采集指标回调
         * 
         * @param listener
         * @return
         */
        public Build setStatisticsListener(CloudytraceListener listener)
        {
            this.listener = listener;
            return this;
        }

        /**
         * 通用API-MAA是否收集定位信息
         * 
         * @return
         */
        public Build enableLocation(boolean isEnableLocation)
        {
            this.isEnableLocation = isEnableLocation;
            return this;
        }

        /**
         * 通用API-MAA是否打印日志
         * 
         * @return
         */
        public Build enableDebug(boolean isDebug)
        {
            this.isDebug = isDebug;
            return this;
        }

        /**
         * 设置环境
         * 
         * @param prdorsit
         *            生产环境或者预生产环境
         * @return
         */
        public Build setUrlsitOrprd(int prdorsit)
        {
            this.prdorsit = prdorsit;
            return this;
        }

        /**
         * 设置采集服务器地址
         * 
         * @param serverUrl
         *            the collector's base URL
         */
        public Build setServerUrl(String serverUrl)
        {
            this.serverUrl = serverUrl;
            return this;
        }

        /**
         * 动态修改加密或者代理
         * 
         * @param encrypt
         *            加密或代理方式
         */
        public Build setProxyOrEncrypt(int encrypt)
        {
            this.encrypt = encrypt;
            return this;
        }

        /**
         * 设置实验环境的key
         * 
         * @param maaKey
         */
        public Build setMAAKey(String maaKey)
        {
            this.maaKey = maaKey;
            return this;
        }

        /**
         * dns加速设置标志
         * 
         * @param isDnsFastest true : dns加速
         */
        public Build enableDnsAccelerate(boolean isDnsFastest)
        {
            this.isDnsFastest = isDnsFastest;
            return this;
        }

        /**
         * http加速设置标志
         * 
         * @param isHttpFastest true : http加速
         */
        public Build enableHttpAccelerate(boolean isHttpFastest)
        {
            this.isHttpFastest = isHttpFastest;
            return this;
        }

        /**
         * https加速设置标志
         * 
         * @param isHttpsFastest true : https加速
         */
        public Build enableHttpsAccelerate(boolean isHttpsFastest)
        {
            this.isHttpsFastest = isHttpsFastest;
            return this;
        }

        /**
         * 设置是否抓取异常，默认抓取
         * 
         * @param isCatchCrash true : 抓取异常 false : 不抓取异常
         */
        public Build enableCrash(boolean isCatchCrash)
        {
            this.isCatchCrash = isCatchCrash;
            return this;
        }

        public Build enableNativeCrash(boolean isCatchNativeCrash)
        {
            this.isCatchNativeCrash = isCatchNativeCrash;
            return this;
        }

        /**
         * 用来设置统计功能属性并启动统计，appKey必须已设置
         * @param context       必须 context上下文
         */
        public void start(Context context)
        {
            // Uses mStatisticsService without a check, so it relies on setAppKey having run
            // getInstance first.
            mStatisticsService.setDebug(isDebug);
            mStatisticsService.setCatchCrash(isCatchCrash);
            mStatisticsService.setCatchNativeCrash(isCatchNativeCrash);
            mStatisticsService.setAppKey(appKey);
            mStatisticsService.enableLocation(isEnableLocation, context.getApplicationContext());
            mStatisticsService.setIsUpdateRatio(isUpdateRatio);

            mStatisticsService.setStatisticsListener(listener);

            // The null check comes after the first settings, including setAppKey(appKey), have
            // already been pushed, so those stay on the service when this throws. Only null is
            // rejected.
            if (null == appKey)
            {
                throw new RuntimeException("appkey can not be empty!!");
            }
            // channel and proxyParameter are passed on only when non-null, so a null skips those
            // calls. serverUrl and the environment are pushed every time, even when null or left
            // at the default.
            if (null != channel)
            {
                mStatisticsService.setChannel(channel);
            }

            mStatisticsService.setServerUrl(serverUrl);
            mStatisticsService.setUrlsitOrprd(prdorsit);

            if (null != proxyParameter)
            {
                MAAGlobal.setProxyParameter(proxyParameter);
            }

            // Called on every start with the Build's value, which is 0 unless setProxyOrEncrypt
            // was used.
            MAAGlobal.setProxyOrEncrypt(encrypt);
            // GlobalContext gets the context exactly as passed, while location and TaskManager get
            // its application context.
            GlobalContext.setContext(context, isDebug, isDnsFastest, isHttpFastest, isHttpsFastest, maaKey);
            TaskManager.getInstance().setContext(context.getApplicationContext());
        }
    }
}
