/*
 * Collects page, search, registration, order, custom-event, voice and launch records into an
 * in-memory BizData, mirrors each record as JSON in PreferenceStore, and uploads batches through
 * StatisticsHttpClient together with a SysData snapshot of device and user attributes. Lifecycle
 * hooks (onCommonResume, onActivityResume/Pause, onFragmentResume/Pause, onAppBackground,
 * onAppExit) drive session ids, page timing, a one-second heartbeat timer and flushes. H5-origin
 * events are posted to a Handler so they are applied on that Handler's thread, in order with H5
 * page state, while network work runs on a single-thread executor. When offline, batches are
 * serialized into a numbered persisted queue that onCommonResume hands to CacheSendTask on a later
 * start. Timestamps move from the local clock to a server-time base once the SDK config supplies a
 * server time.
 */
package com.mivaro.sastatistics.tools;

import android.content.ComponentCallbacks;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.mivaro.sastatistics.entity.AppSetting;
import com.mivaro.sastatistics.entity.BizData;
import com.mivaro.sastatistics.entity.SysData;
import com.mivaro.sastatistics.h5parse.JSBridgeWebChromeClient;
import com.mivaro.sastatistics.http.BizDataEncoder;
import com.mivaro.sastatistics.http.HttpExecutor;
import com.mivaro.sastatistics.http.HttpParam;
import com.mivaro.sastatistics.http.HttpResultListener;
import com.mivaro.sastatistics.http.SendResultCallback;
import com.mivaro.sastatistics.http.StatisticsHttpClient;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 信息收集实现类
 */
public final class Tracker implements HttpResultListener {

    /**
     * Set by the constructor from the first Context passed to getInstance; used to register the
     * connectivity receiver and to reach the ContentResolver in resolveUserType.
     */
    private static Context appContext;

    /**
     * Created lazily by getInstance, so later calls with a different Context reuse the first
     * instance and ignore their argument.
     */
    private static Tracker instance;
    /**
     * Settings fetch in loadAppSettings is only started while this is null, and setReportPeriod
     * reads its AppConfig to prefer server periods over the caller's.
     */
    AppSetting appSetting;
    /**
     * 页面属性缓存
     */
    PreferenceStore preferenceStore;
    /**
     * 基础信息，见{@link SysData}
     */
    SysData sysData;
    /**
     * 包含上传信息，见{@link BizData}
     */
    BizData bizData;
    /**
     * 当前页面是否有效
     */
    boolean appVisible;
    /**
     * 上一条记录时间
     */
    long lastSendTime;
    /**
     * 一次上传最大条数
     */
    private int sendItemLimit;
    /**
     * Tags put in HttpParam.queryString; onSendSuccess and onSendFailed switch on the same literal
     * strings to decide between retrying, deleting voice files or calling the caller's callback.
     */
    private final String appInfoType = "appInfo";
    private final String cacheType = "cache";
    private final String timerType = "timer";
    /**
     * 默认扩展pv
     */
    private Map<String, String> defaultExtendPv = new HashMap<>();
    /**
     * Holds only the callback of the most recent sendCustomEvent call; callResult reports every
     * appInfo result to it.
     */
    private SendResultCallback resultCallback;
    /**
     * Replaced on every startReporting call and cancelled by stopTimer, so at most one heartbeat
     * timer exists at a time.
     */
    private Timer timer;
    private TimerTask timerTask;
    private NetBroadcastReceiver networkReceiver;
    private DeviceInfo deviceInfo;
    /**
     * 服务器时间获取成功与否
     */
    private boolean serverTimeSynced;
    /**
     * 页面序号
     */
    private int sequenceNum = 0;
    /**
     * 当前页面名称
     */
    private String currentPageName = "";
    /**
     * The "pn" value of the page just left; it becomes newFromPageName of the next recorded page,
     * chaining pages together.
     */
    private String newPageName = "";
    /**
     * 进程启动时间,服务器时间同步之前保存的是手机本地时间
     */
    private String appStartTime = "";
    /**
     * 上传类型及其发送周期
     */
    private Map<Integer, BizData.Type> sendTypes;
    /**
     * 记录上一次获得服务器时间时 系统启动时间
     */
    private long elapsedBase;
    /**
     * 记录上一次获得服务器时间
     */
    private long serverTimeBase;
    /**
     * Wall-clock time captured together with serverTimeBase, used to shift appStartTime from local
     * to server time.
     */
    private long localTimeBase;
    /**
     * 是否添加广播
     */
    private boolean receiverRegistered;
    private int maxRetry;
    /**
     * 当前网络类型
     */
    private String networkType;
    /**
     * Channel reported by DeviceInfo; buildSysData uses channelOverride instead whenever that is
     * non-empty.
     */
    private String downloadChannel;
    private String channelOverride;
    /**
     * 进入后台的时间
     */
    private long backgroundTime;
    /**
     * Activity 当前Activity 集合
     */
    private LongSparseArray<BizData.PageInfo> activityPages;
    /**
     * Fragment 当前Fragment 集合
     */
    private LongSparseArray<BizData.PageInfo> fragmentPages;
    /**
     * 环境配置
     */
    int environment;
    /**
     * 页面名替换表
     */
    private Map<String, String> pageNameReplacements;
    /**
     * 是否是https开关 1允许、0不允许
     */
    private int httpsSwitch;
    /**
     * app Key
     */
    String appKey;
    /**
     * 基础信息是否修改
     */
    boolean sysDataDirty = true;
    boolean pendingSend = false;
    /**
     * H5页面地址,初始值为空
     */
    private String h5PageUrl;
    /**
     * H5解析信息
     */
    private BizData.PageInfo h5PageInfo;
    /**
     * Native custom events waiting for the delayed message 3, which moves them into bizData and
     * persists them in one append.
     */
    private List<BizData.CustomEventInfo> pendingCustomEvents;
    // handler message
    private MessageHandler handler;
    // thread pool
    private ExecutorService executor;
    // send scheduler 发送调度器
    private SendScheduler scheduler;


    /**
     * constructor
     */
    private Tracker(Context context) {
        // Defaults below: environment 1 and httpsSwitch 1 mean an HTTPS-enabled environment 1
        // until the setters change them; sendItemLimit 20 is the voice flush threshold until the
        // SDK config overrides it.
        appContext = context;
        this.elapsedBase = 0L;
        this.serverTimeBase = 0L;
        this.localTimeBase = 0L;
        this.receiverRegistered = false;
        this.maxRetry = 2;
        this.appVisible = false;
        this.backgroundTime = 0L;
        this.environment = 1;
        this.httpsSwitch = 1;
        this.appKey = "";
        this.networkType = "";
        this.pendingSend = false;
        this.serverTimeSynced = false;
        this.h5PageUrl = "";
        this.h5PageInfo = null;
        this.sendItemLimit = 20;
        this.downloadChannel = "";
        this.channelOverride = "";
        preferenceStore = PreferenceStore.getInstance(context);
        // initSys false forces buildSysData to collect device data once in each process; clearing
        // sessionID lets the first onAppVisible or buildSysData create a fresh session.
        preferenceStore.put("initSys", false);
        preferenceStore.save("sessionID", "");
        deviceInfo = DeviceInfo.getInstance(context);
        // Every type that sendBizData can flush is registered here; a type missing from this map
        // would never be moved into an upload batch.
        sendTypes = new HashMap<>();
        sendTypes.put(BizData.Type.TYPE_PAGE, new BizData.Type(BizData.Type.TYPE_PAGE));
        sendTypes.put(BizData.Type.TYPE_SEARCH, new BizData.Type(BizData.Type.TYPE_SEARCH));
        sendTypes.put(BizData.Type.TYPE_REGISTER, new BizData.Type(BizData.Type.TYPE_REGISTER));
        sendTypes.put(BizData.Type.TYPE_ORDER, new BizData.Type(BizData.Type.TYPE_ORDER));
        sendTypes.put(BizData.Type.TYPE_CUSTOM, new BizData.Type(BizData.Type.TYPE_CUSTOM));
        sendTypes.put(BizData.Type.TYPE_VOICE, new BizData.Type(BizData.Type.TYPE_VOICE));
        sendTypes.put(BizData.Type.TYPE_LAUNCH, new BizData.Type(BizData.Type.TYPE_LAUNCH));
        sysData = new SysData();
        bizData = new BizData();
        pendingCustomEvents = new ArrayList<>();
        activityPages = new LongSparseArray<>();
        fragmentPages = new LongSparseArray<>();
        pageNameReplacements = new HashMap<>();
        handler = new MessageHandler();
        // A single thread runs tasks in submission order, so init, settings fetch, cache sends and
        // batch sends never overlap.
        executor = Executors.newSingleThreadExecutor();
        scheduler = new SendScheduler(handler);
        StatisticsHttpClient.getInstance().initRequestQueue(context);
    }

    /**
     * Lazy singleton; the check and the assignment are not synchronized with each other.
     */
    public static Tracker getInstance(Context context) {
        if (instance == null) {
            instance = new Tracker(context);
        }
        return instance;
    }

    /**
     * Queues InitRunnable, then records the first-seen time "fst" once; before server sync it is
     * local time, and an existing value is never overwritten.
     */
    public final void onStart() {
        pendingSend = false;
        execute(new InitRunnable(this));
        String fst = preferenceStore.get("fst", "");
        if (TextUtils.isEmpty(fst)) {
            fst = currentTime(serverTimeSynced);
            preferenceStore.put("fst", fst);
        }
    }

    public final void setEnvironment(int environment) {
        this.environment = environment;
    }

    /**
     * 扩展字段处理
     *
     * @param keys   键数组
     * @param values 值数组
     * @return map映射
     */
    private Map<String, String> buildEventDetail(String[] keys, String[] values) {
        // Pairs keys and values by index up to the longer array, padding the shorter with "".
        // Example: keys {"a","b"}, values {"1"} gives {a=1, b=""}; duplicate keys keep the last
        // value.
        Map<String, String> eventDetail = new HashMap<>();
        int len = keys.length > values.length ? keys.length : values.length;
        for (int i = 0; i < len; i++) {
            String key = "";
            String value = "";
            if (i < keys.length) {
                key = keys[i];
            }
            if (i < values.length) {
                value = values[i];
            }
            eventDetail.put(key, value);
        }
        // "id" is always set to the current page sequence number, overwriting any caller key of
        // the same name.
        eventDetail.put("id", String.valueOf(sequenceNum));
        return eventDetail;
    }

    /**
     * A non-positive argument leaves that type's period unchanged; TYPE_LAUNCH has no parameter
     * because it only flushes on a full send.
     */
    private void setPeriods(int pagePeriod, int searchPeriod, int registerPeriod, int orderPeriod, int customPeriod,
            int voicePeriod) {
        if (pagePeriod > 0) {
            sendTypes.get(BizData.Type.TYPE_PAGE).period = pagePeriod;
        }
        if (searchPeriod > 0) {
            sendTypes.get(BizData.Type.TYPE_SEARCH).period = searchPeriod;
        }
        if (registerPeriod > 0) {
            sendTypes.get(BizData.Type.TYPE_REGISTER).period = registerPeriod;
        }
        if (orderPeriod > 0) {
            sendTypes.get(BizData.Type.TYPE_ORDER).period = orderPeriod;
        }
        if (customPeriod > 0) {
            sendTypes.get(BizData.Type.TYPE_CUSTOM).period = customPeriod;
        }
        if (voicePeriod > 0) {
            sendTypes.get(BizData.Type.TYPE_VOICE).period = voicePeriod;
        }
    }


    /**
     * A zero item count keeps the stored value, while ip is always written, even when null.
     */
    void applySdkConfig(AppSetting.SdkConfig sdkConfig) {
        if (sdkConfig != null) {
            if (sdkConfig.totalSendItems != 0) {
                preferenceStore.put("totalSendItems", sdkConfig.totalSendItems);
                this.sendItemLimit = sdkConfig.totalSendItems;
            }
            if (sdkConfig.voiceSendItems != 0) {
                preferenceStore.put("voiceSendItems", sdkConfig.voiceSendItems);
            }
            Logger.info("ip = " + sdkConfig.ip);
            preferenceStore.put("ip", sdkConfig.ip);
            preferenceStore.commit();
            // The server time is posted as message 10006 rather than applied here, so
            // serverTimeSynced and the time bases change on the handler thread, where page timing
            // also runs.
            if (!TextUtils.isEmpty(sdkConfig.serverTime)) {
                Message msg = new Message();
                msg.what = 10006;
                msg.obj = sdkConfig.serverTime;
                handler.sendMessage(msg);
            }
        } else {
            // Without a config, timestamps stay on the local clock.
            serverTimeSynced = false;
        }
    }

    /**
     * Persists one offline batch. "wait_send_queue" holds a comma list such as
     * "send_id_3,send_id_4", and each key holds the sys JSON, "!@!" and the biz JSON.
     */
    void saveQueueData(final SysData sysdata, final BizData bizdata) {
        Logger.info("--start saveQueueData--");
        // Empty business data is never queued, so the sys snapshot alone is not stored.
        if (bizdata.isEmpty()) {
            Logger.info("--end saveQueueData bizData isEmtpy--");
            return;
        }
        String sysStr = GsonUtil.toJson(sysdata);
        String bizStr = GsonUtil.toJson(bizdata);
        if (!TextUtils.isEmpty(sysStr) && !TextUtils.isEmpty(bizStr)) {
            String queue = preferenceStore.get("wait_send_queue", "");
            StringBuffer tranBuild = new StringBuffer(200);
            tranBuild.append(sysStr).append("!@!").append(bizStr);
            if (TextUtils.isEmpty(queue)) {
                // An empty index starts numbering at send_id_1.
                queue = "send_id_1";
                preferenceStore.put("wait_send_queue", queue);
                preferenceStore.put(queue, tranBuild.toString());
                preferenceStore.commit();
            } else {
                Logger.debug("--saveQueueData old queue--" + queue);
                try {
                    String[] tmpArray = queue.split(",");
                    String last = tmpArray[tmpArray.length - 1];
                    String[] lastKey = last.split("_");
                    // The next key number is the suffix of the last entry plus one:
                    // "send_id_3,send_id_4" gets send_id_5.
                    int lastInt = Integer.parseInt(lastKey[lastKey.length - 1]);
                    // 缓存队列大于50
                    if (tmpArray.length > 50) {
                        String key = tmpArray[0];
                        String[] keyArray = key.split("_");
                        int keyInt = Integer.parseInt(keyArray[keyArray.length - 1]);
                        // 删除原来数据
                        preferenceStore.remove("send_id_" + String.valueOf(keyInt));
                        queue += ",send_id_" + String.valueOf(lastInt + 1);
                        queue = queue.replace("send_id_" + String.valueOf(keyInt) + ",", "");
                        preferenceStore.put("wait_send_queue", queue);
                        // 新加数据
                        preferenceStore.put("send_id_" + String.valueOf(lastInt + 1), tranBuild.toString());
                        preferenceStore.commit();
                    } else { // 新添加数据
                        queue += ",send_id_" + String.valueOf(lastInt + 1);
                        preferenceStore.put("wait_send_queue", queue);
                        preferenceStore.put("send_id_" + String.valueOf(lastInt + 1), tranBuild.toString());
                        preferenceStore.commit();
                    }
                } catch (Throwable e) {
                    Logger.exception(e.getMessage(), e);
                    // If any entry name cannot be parsed, the index is removed and the next save
                    // starts again at send_id_1.
                    preferenceStore.remove("wait_send_queue");
                }
            }
            Logger.info("--end saveQueueData--");
        }

    }

    /**
     * 保存退出时未发送的数据到发送队列
     */
    final void saveExitData() {
        // Uses the sys_data snapshot persisted by sendData rather than rebuilding SysData, then
        // moves every persisted record into the offline queue and clears both the persisted lists
        // and memory.
        Logger.info("saveExitDatas start ");
        SysData savedSysData = GsonUtil.fromJson(preferenceStore.get("sys_data", ""), SysData.class);
        saveQueueData(savedSysData == null ? new SysData() : savedSysData,
                BizDataEncoder.encodeBizData(loadBizData()));
        clearCachedInfos();
        bizData.clearAllData();
        Logger.info("saveExitDatas end ");
    }

    /**
     * 应用服务端下发的配置
     */
    final void applyAppSetting(AppSetting setting) {
        // The voice period is passed as 0, so this config never changes it.
        AppSetting.AppConfig appConfig = setting.getAppConfig();
        if (appConfig != null) {
            setPeriods(appConfig.pagePeriod, appConfig.searchPeriod, appConfig.registerPeriod,
                    appConfig.orderPeriod, appConfig.customPeriod, 0);
        }
        applySdkConfig(setting.getSdkConfig());
    }

    /**
     * Recreates the executor if it was shut down, so tasks can still be queued after a shutdown.
     */
    private void execute(Runnable runnable) {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(runnable);
    }

    /**
     * Null content becomes "" so the callback never receives null.
     */
    private void callResult(boolean isSuccess, String content) {
        if (resultCallback != null) {
            if (content == null) {
                content = "";
            }
            resultCallback.sendResultCallback(isSuccess, content);
        }
    }

    /**
     * Server time is used only when both the flag is true and a base exists; otherwise the local
     * clock is formatted as a 17-digit yyyyMMddHHmmssSSS string.
     */
    private String currentTime(boolean isUseServerReal) {
        String sendDateStr = "";
        if (isUseServerReal && this.serverTimeBase > 0) {
            // Elapsed realtime is monotonic, so the server-based time does not move when the user
            // changes the device clock.
            long elapsed = SystemClock.elapsedRealtime();
            sendDateStr = DateUtil.formatTime(serverTimeBase, elapsedBase, elapsed);
        } else {
            sendDateStr = new SimpleDateFormat("yyyyMMddHHmmssSSS")
                    .format(Calendar.getInstance().getTimeInMillis());
        }
        return sendDateStr;
    }

    private void addOrderEvent(String orderId, String itemId, String viewtp) {
        Logger.info("OrderEvent start");
        // Each record carries the current sequenceNum, tying it to the page open at the time, and
        // goes both to memory and to the persisted "info_order" list so exit paths can recover it.
        BizData.OrderInfo orderInfo = new BizData.OrderInfo();
        orderInfo.clientTime = currentTime(serverTimeSynced);
        orderInfo.orderId = orderId == null ? "" : orderId;
        orderInfo.sequenceNum = String.valueOf(sequenceNum);
        orderInfo.itemId = itemId == null ? "" : itemId;
        orderInfo.viewtp = viewtp;
        bizData.orderInfos.add(orderInfo);
        preferenceStore.appendJson("info_order", orderInfo, BizData.OrderInfo.class);
        Logger.info("OrderEvent end");
    }

    /**
     * 记录搜索事件
     *
     * @param searchWord    搜索词
     * @param searchResult  结果数
     * @param searchType    搜索类型
     * @param zsSearchType  是否是相关搜索（0：否；1：是），pageType为2时必填，其他为空
     * @param zsKeyWord     子关键字，pageType为2时必填，其他为空
     * @param tgSearchType  是否是用户搜索切换点击
     * @param tgKeyWord     切换搜索词名称
     * @param abTest        ABTest，非必输，没有就不传
     * @param viewtp        视图类型
     */
    private void addSearchEvent(String searchWord, String searchResult, String searchType,
            String zsSearchType, String zsKeyWord, String tgSearchType, String tgKeyWord, String abTest, String viewtp) {
        Logger.info("SearchEvent start");
        // Null inputs become "" so serialized records have no null fields; viewtp is kept as
        // given.
        BizData.SearchInfo searchInfo = new BizData.SearchInfo();
        searchInfo.clientTime = currentTime(serverTimeSynced);
        searchInfo.searchWord = searchWord == null ? "" : searchWord;
        searchInfo.searchResultNum = searchResult == null ? "" : searchResult;
        searchInfo.searchType = searchType == null ? "" : searchType;
        searchInfo.zsSearchType = zsSearchType == null ? "" : zsSearchType;
        searchInfo.zsKeyWord = zsKeyWord == null ? "" : zsKeyWord;
        searchInfo.tgKeyWord = tgKeyWord == null ? "" : tgKeyWord;
        searchInfo.tgSearchType = tgSearchType == null ? "" : tgSearchType;
        searchInfo.sequenceNum = String.valueOf(sequenceNum);
        searchInfo.abTest = abTest == null ? "" : abTest;
        searchInfo.viewtp = viewtp;
        bizData.searchInfos.add(searchInfo);
        preferenceStore.appendJson("info_search", searchInfo, BizData.SearchInfo.class);
        Logger.info("SearchEvent end");
    }

    /**
     * 记录自定义事件 {"id":"4","eventName":"cc",
     * "eventDetail":{"ram":"1G","cpu":"1Gocdss","id":"7"},
     * "clientTime":"20140909121452159"}
     *
     * @param eventName   事件名称
     * @param eventDetail 事件
     * @param vp          视图类型
     */
    private void addCustomEvent(String eventName, Map<String, String> eventDetail, String vp) {
        Logger.info("CustomEvent map start");
        // The caller's map is changed in place to carry the current sequence number as "id".
        eventDetail.put("id", String.valueOf(sequenceNum));
        BizData.CustomEventInfo customEventInfo = new BizData.CustomEventInfo();
        customEventInfo.eventName = eventName;
        customEventInfo.eventDetail = eventDetail;
        customEventInfo.viewtp = vp;
        customEventInfo.time = currentTime(serverTimeSynced);
        pendingCustomEvents.add(customEventInfo);
        // Only one delayed flush is pending at a time: events at 0, 0.5 and 1.5 s are all moved
        // into bizData by the one message 3 sent at 2 s.
        if (!handler.hasMessages(3)) {
            handler.sendEmptyMessageDelayed(3, 2000L);
        }
        Logger.info("CustomEvent map end");
    }

    /**
     * Type 2 flushes every category, type 3 flushes voice plus any category whose period is due,
     * and other values flush only due categories; launch records move only on type 2.
     */
    void sendBizData(final int type) {
        if (!bizData.isEmpty()) {
            BizData.Type mType;
            BizData inData = new BizData();
            for (Integer key : sendTypes.keySet()) {
                mType = sendTypes.get(key);
                switch (key) {
                    case BizData.Type.TYPE_PAGE:
                        // The persisted copy is removed in the same step that moves the records,
                        // so from here the batch exists only in inData and then in the
                        // BizDataTask.
                        if ((2 == type) || mType.isSend(lastSendTime)) {
                            inData.pageInfos.addAll(bizData.pageInfos);
                            bizData.pageInfos.clear();
                            // 清除文件信息
                            preferenceStore.remove("info_page");
                            preferenceStore.remove("page");
                        }
                        break;
                    case BizData.Type.TYPE_SEARCH:
                        if ((2 == type) || mType.isSend(lastSendTime)) {
                            inData.searchInfos.addAll(bizData.searchInfos);
                            bizData.searchInfos.clear();
                            // 清除文件信息
                            preferenceStore.remove("info_search");
                        }
                        break;
                    case BizData.Type.TYPE_REGISTER:
                        if ((2 == type) || mType.isSend(lastSendTime)) {
                            inData.registerInfos.addAll(bizData.registerInfos);
                            bizData.registerInfos.clear();
                            // 清除文件信息
                            preferenceStore.remove("info_register");
                        }
                        break;
                    case BizData.Type.TYPE_ORDER:
                        if ((2 == type) || mType.isSend(lastSendTime)) {
                            inData.orderInfos.addAll(bizData.orderInfos);
                            bizData.orderInfos.clear();
                            // 清除文件信息
                            preferenceStore.remove("info_order");
                        }
                        break;
                    case BizData.Type.TYPE_CUSTOM:
                        if ((2 == type) || mType.isSend(lastSendTime)) {
                            inData.customEventInfos.addAll(bizData.customEventInfos);
                            bizData.customEventInfos.clear();
                            // 清除文件信息
                            preferenceStore.remove("info_custom_event");
                        }
                        break;
                    case BizData.Type.TYPE_LAUNCH:
                        if (2 == type) {
                            inData.launchInfos.addAll(bizData.launchInfos);
                            bizData.launchInfos.clear();
                            // 清除文件信息
                            preferenceStore.remove("info_launch");
                        }
                        break;
                    case BizData.Type.TYPE_VOICE:
                        if ((2 == type) || (3 == type) || mType.isSend(lastSendTime)) {
                            inData.voiceInfos.addAll(bizData.voiceInfos);
                            bizData.voiceInfos.clear();
                            // 清除文件信息
                            preferenceStore.remove("info_voice");
                        }
                        break;
                    default:
                        break;
                }
            }
            // Nothing is queued when no category was due, so the records stay in bizData for a
            // later tick.
            if (!inData.isEmpty()) { // 表示有值上传
                Logger.info("sendSABizData sendType is " + type);
                BizDataTask sendTask = new BizDataTask(this, inData);
                Logger.info("excuteSend");
                execute(sendTask);
            }
        }
    }

    private void saveH5PageInfo() {
        Logger.info("pageinfo---activity---saveH5PageInfo---start--");
        // Uses the H5 record's own isNet, so in and out times come from the same clock even if
        // sync happened while the page was open.
        h5PageInfo.clientTime = currentTime(h5PageInfo.isNet);
        h5PageInfo.pageOutTime = h5PageInfo.clientTime;
        Logger.notice("saveH5PageInfo" + h5PageInfo.joinFields());
        bizData.pageInfos.add(h5PageInfo);
        preferenceStore.appendJson("info_page", h5PageInfo, BizData.PageInfo.class);
        // An empty h5PageUrl is the marker that no H5 page is open; every caller checks it before
        // calling here, which keeps h5PageInfo non-null on entry.
        h5PageUrl = "";
        h5PageInfo = null;
        Logger.info("pageinfo---activity---saveH5PageInfo---end--");
    }

    private void savePageCache() {
        // Keeps a flattened "page" string of all persisted page records, joined with "#@#"; three
        // records give "r1#@#r2#@#r3".
        String json = preferenceStore.get("info_page", "");
        List<BizData.PageInfo> pageList = GsonUtil.fromJsonList(json, BizData.PageInfo.class);
        if (pageList != null) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < pageList.size(); i++) {
                buffer.append(pageList.get(i).joinFields());
                if (i != pageList.size() - 1) {
                    buffer.append("#@#");
                }
            }
            preferenceStore.save("page", buffer.toString());
        }
    }

    /**
     * 保存session && 检测new session
     */
    void onAppVisible() {
        // Runs only on the hidden-to-visible transition, so repeated resumes inside the app do not
        // restart the timer.
        if (!appVisible) {
            appVisible = true;
            Logger.info("isAppVisible = " + appVisible);
            // A new session starts after more than 30000 ms in background; backgroundTime starts
            // at 0, so the first visible transition in a process always starts one.
            if ((System.currentTimeMillis() - backgroundTime) > 30000L) {
                String visitorId = sysData.visitorId;
                Logger.notice("getSessionID()");
                sequenceNum = 0;
                sysDataDirty = true;
                Random rand = new Random();
                // Random part is a six-digit number from 100000 to 999999.
                int randValue = rand.nextInt(899999) + 100000;
                StringBuffer session = new StringBuffer();
                session.append(String.valueOf(System.currentTimeMillis()))
                        .append(String.valueOf(randValue));
                String keyId = "";
                if (!TextUtils.isEmpty(visitorId)) {
                    keyId = visitorId;
                }
                session.append(keyId);
                // The session id is the MD5 hex of current millis, the random number and the
                // visitor id (empty before buildSysData fills it).
                session = new StringBuffer(StatisticsHttpClient.getInstance().md5Hex(session.toString()));
                preferenceStore.save("sessionID", session.toString());
            }
            // Every transition to visible restarts the heartbeat timer and, while unsynced, the
            // connectivity receiver.
            startReporting();
        }
    }

    /**
     * 加载配置信息
     */
    private void loadAppSettings() {
        // Fetches settings only once per process while none are loaded, and only with a network;
        // the 110001 message retries this later.
        if (appSetting == null && refreshNetworkState()) {
            SettingFetchTask fetchTask = new SettingFetchTask(this);
            Logger.info("读取sa设置");
            execute(fetchTask);
        }
    }

    /**
     * 添加APP停留时间信息
     *
     * @param appTime 传递进来的时间
     */
    private void addLaunchEvent(String appTime) {
        Logger.info("LaunchEvent start");
        BizData.LaunchInfo launchEvent = new BizData.LaunchInfo();
        // An empty appTime means "now"; appStartTime may be "" if resetPageState ran before
        // onCommonResume set it again.
        launchEvent.appEndTime = TextUtils.isEmpty(appTime) ? currentTime(serverTimeSynced) : appTime;
        launchEvent.clientTime = launchEvent.appEndTime;
        launchEvent.appStartTime = appStartTime;
        bizData.launchInfos.add(launchEvent);
        preferenceStore.appendJson("info_launch", launchEvent, BizData.LaunchInfo.class);
        Logger.info("LaunchEvent end");
    }

    /**
     * 清空文件缓存
     */
    final void clearCachedInfos() {
        // Removes the persisted per-type lists and the flattened "page" cache; the in-memory
        // bizData is left alone and callers clear it themselves.
        preferenceStore.remove("info_launch");
        preferenceStore.remove("info_page");
        preferenceStore.remove("page");
        preferenceStore.remove("info_search");
        preferenceStore.remove("info_register");
        preferenceStore.remove("info_order");
        preferenceStore.remove("info_custom_event");
        preferenceStore.remove("info_voice");
    }

    /**
     * Keeps the last seen app version in a system setting named after the package. On the first
     * call ever it returns "N" with no stored version, "F" if it matches, "S" otherwise;
     * afterwards "-" for the same version and "U" for a different one.
     */
    private String resolveUserType() {
        String userType = "";
        ContentResolver resolver;
        String packageName;
        String versionName;
        try {
            resolver = appContext.getContentResolver();
            packageName = appContext.getPackageName();
            String userVersion = Settings.System.getString(resolver, packageName);
            versionName = deviceInfo.getAppVersion();
            if (preferenceStore.get("isFirstIn", true).booleanValue()) {
                preferenceStore.save("isFirstIn", Boolean.valueOf(false));
                userType = "N";
                if (!TextUtils.isEmpty(userVersion)) {
                    if (userVersion.equals(versionName)) {
                        userType = "F";
                    } else {
                        userType = "S";
                    }
                }
            } else {
                if (versionName.equals(userVersion)) {
                    // The "-" case returns before the write below, since the stored version is
                    // already current.
                    return "-";
                }
                userType = "U";
            }
        } catch (Throwable throwable) {
            Logger.notice("user version throwable " + throwable.toString());
            // Any failure reading the setting gives "", and the stored version is not updated.
            return "";
        }
        try {
            // Writing a system setting can fail without the needed permission; the failure is only
            // logged and the computed type is still returned.
            Settings.System.putString(resolver, packageName, versionName);
        } catch (Throwable throwable) {
            Logger.notice("user version throwable " + throwable.toString());
        }
        return userType;

    }

    /**
     * 获取 基础 SysData 对象
     */
    final SysData buildSysData() {
        // Two phases: the block guarded by initSys collects device data once per process, and the
        // lines after it refresh the fields that setters can change on every call.
        if (!preferenceStore.get("initSys", false).booleanValue()) {
            //应用名称
            String appLabel = this.deviceInfo.getAppLabel();
            preferenceStore.put("packageName", appLabel);
            //APP版本号
            String versionName = deviceInfo.getAppVersion();
            //记录的版本
            String curVersionName = preferenceStore.get("versionName", "");
            //如果当前版本与记录的版本不一致
            if (!versionName.equals(curVersionName)) {
                preferenceStore.put("previousVersionName", curVersionName);
                preferenceStore.put("versionName", versionName);
            }
            //手机操作系统版本信息
            String SDK = DeviceInfo.getOsVersion();
            preferenceStore.put("SDK", SDK);
            //手机型号
            String model = DeviceInfo.getDeviceModel();
            preferenceStore.put("model", model);
            //手机设备id
            String deviceID = this.deviceInfo.getDeviceId();
            preferenceStore.put("deviceID", deviceID);
            //渠道ID
            this.downloadChannel = this.deviceInfo.getChannel();
            //sessionID
            String sessionID = this.preferenceStore.get("sessionID", "");
            // With no session yet, onAppVisible creates one; it may also start the heartbeat timer
            // as a side effect.
            if (TextUtils.isEmpty(sessionID)) {
                onAppVisible();
                sessionID = this.preferenceStore.get("sessionID", "");
            }
            //手机服务提供商
            String providersName = this.deviceInfo.getProvidersName();
            preferenceStore.put("providersName", providersName);
            //手机分辨率
            String resolution = this.deviceInfo.getScreenResolution();
            preferenceStore.put("resolution", resolution);
            //AndroidId
            String androidId = this.deviceInfo.getAndroidId();
            preferenceStore.put("Android_id", androidId);
            //用户类型
            String userType = this.resolveUserType();
            preferenceStore.put("userType", userType);
            //fst
            String fstTime = this.preferenceStore.get("fst", "");
            if (TextUtils.isEmpty(fstTime)) {
                fstTime = this.currentTime(serverTimeSynced);
                preferenceStore.put("fst", fstTime);
            }
            //cpu型号
            String cpumodel = this.preferenceStore.get("cpumodel", "");
            // CPU, RAM, ROM and IMEI values are read from the device only when absent, so later
            // processes reuse the persisted values.
            if (TextUtils.isEmpty(cpumodel)) {
                cpumodel = DeviceInfo.getCpuInfo();
                preferenceStore.put("cpumodel", cpumodel);
            }
            //cpu频率
            String cpuFreq = this.preferenceStore.get("cpufreq", "");
            if (TextUtils.isEmpty(cpuFreq)) {
                cpuFreq = DeviceInfo.getCpuMaxFreq();
                preferenceStore.put("cpufreq", cpuFreq);
            }
            //手机内存
            String ram = this.preferenceStore.get("ram", "");
            if (TextUtils.isEmpty(ram)) {
                ram = DeviceInfo.getRamSize();
                preferenceStore.put("ram", ram);
            }
            //rom
            String rom = this.preferenceStore.get("rom", "");
            if (TextUtils.isEmpty(rom)) {
                rom = DeviceInfo.getRomSize();
                preferenceStore.put("rom", rom);
            }
            //imeiId
            String imeiId = this.preferenceStore.get("imei_id", "");
            if (TextUtils.isEmpty(imeiId)) {
                imeiId = this.deviceInfo.getImei();
                preferenceStore.put("imei_id", imeiId);
            }
            //mac地址
            String mac = this.preferenceStore.get("mac", "");
            if (TextUtils.isEmpty(mac)) {
                mac = DeviceInfo.getMacAddress();
                // The MAC is persisted only when Wi-Fi is enabled, so otherwise it is read again
                // on the next process start.
                if (this.deviceInfo.isWifiEnabled()) {
                    preferenceStore.put("mac", mac);
                }
            }
            preferenceStore.commit();
            this.sysData.appName = appLabel;
            this.sysData.appVersion = versionName;
            this.sysData.operateSystem = SDK;
            this.sysData.model = model;
            this.sysData.visitorId = deviceID;
            this.sysData.downloadChannel = downloadChannel;
            this.sysData.sessionId = sessionID;
            this.sysData.carrier = providersName;
            this.sysData.screenResolution = resolution;
            this.sysData.adId = androidId;
            this.sysData.reservedField3 = userType;
            Map<String, String> extend = new HashMap<>();
            extend.put("fst", fstTime);
            extend.put("cpufreq", cpuFreq);
            extend.put("cpumodel", cpumodel);
            extend.put("rom", rom);
            extend.put("ram", ram);
            extend.put("Android_id", androidId);
            extend.put("imei_id", imeiId);
            extend.put("appkey", appKey);
            extend.put("mac", mac);
            extend.put("v", "3.1.9.1");
            preferenceStore.put("initSys", true);
            this.sysData.extend = extend;
        }
        // Login type defaults to "G"; setLoginUser stores "R" and setLogout stores "G" again.
        this.sysData.clientType = preferenceStore.get("clientType", "android");
        this.sysData.downloadChannel = TextUtils.isEmpty(channelOverride) ? downloadChannel : channelOverride;
        this.sysData.downloadIp = preferenceStore.get("ip", "");
        this.sysData.sessionId = preferenceStore.get("sessionID", "");
        this.sysData.locationCity = preferenceStore.get("city", "");
        this.sysData.loginType = preferenceStore.get("landType", "G");
        this.sysData.loginUserName = preferenceStore.get("loginName", "");
        this.sysData.network = networkType;
        this.sysData.earlyVersion = preferenceStore.get("previousVersionName", "");
        this.sysData.location = preferenceStore.get("latitudeAlongitude", "");
        this.sysData.memberId = preferenceStore.get("memberID", "");
        this.sysData.locationProvince = preferenceStore.get("province", "");
        long utmTime = preferenceStore.get("utmTime", 0L);
        // 24 * 60 * 60 * 1000 is 86,400,000 ms; a UTM value set 25 hours ago is reported as "".
        boolean flag = (System.currentTimeMillis() - utmTime) > (24 * 60 * 60 * 1000);
        this.sysData.utmParameter = flag ? "" : preferenceStore.get("utmParameter", "");
        this.sysData.reservedField5 = "";
        return this.sysData;
    }/*-----------------------------------------end buildSysData-----------------------------------------*/

    /**
     * Rebuilds bizData from the persisted JSON lists, clearing memory first so the result mirrors
     * storage rather than adding to what memory already held.
     */
    final BizData loadBizData() {
        bizData.clearAllData();
        String launchStr = preferenceStore.get("info_launch", "");
        String searchStr = preferenceStore.get("info_search", "");
        String pageStr = preferenceStore.get("info_page", "");
        // Replacement works on the raw JSON text, so every occurrence of a registered class name
        // changes, including in fromPageName and url, not only pageName.
        for (String key : pageNameReplacements.keySet()) {
            if (pageStr.contains(key)) {
                pageStr = pageStr.replace(key, pageNameReplacements.get(key));
            }
        }
        String registerStr = preferenceStore.get("info_register", "");
        String orderStr = preferenceStore.get("info_order", "");
        String customEventStr = preferenceStore.get("info_custom_event", "");
        String voiceStr = preferenceStore.get("info_voice", "");
        List<BizData.LaunchInfo> launchList = GsonUtil.fromJsonList(launchStr, BizData.LaunchInfo.class);
        if (launchList != null) {
            bizData.launchInfos.addAll(launchList);
        }
        List<BizData.PageInfo> pageList = GsonUtil.fromJsonList(pageStr, BizData.PageInfo.class);
        if (pageList != null) {
            bizData.pageInfos.addAll(pageList);
        }
        List<BizData.SearchInfo> searchList = GsonUtil.fromJsonList(searchStr, BizData.SearchInfo.class);
        if (searchList != null) {
            bizData.searchInfos.addAll(searchList);
        }
        List<BizData.RegisterInfo> registList = GsonUtil.fromJsonList(registerStr, BizData.RegisterInfo.class);
        if (registList != null) {
            bizData.registerInfos.addAll(registList);
        }
        List<BizData.OrderInfo> orderList = GsonUtil.fromJsonList(orderStr, BizData.OrderInfo.class);
        if (orderList != null) {
            bizData.orderInfos.addAll(orderList);
        }
        List<BizData.CustomEventInfo> eventList = GsonUtil.fromJsonList(customEventStr, BizData.CustomEventInfo.class);
        if (eventList != null) {
            bizData.customEventInfos.addAll(eventList);
        }
        List<BizData.VoiceInfo> voiceList = GsonUtil.fromJsonList(voiceStr, BizData.VoiceInfo.class);
        if (voiceList != null) {
            bizData.voiceInfos.addAll(voiceList);
        }
        return bizData;
    }

    /**
     * Clearing appStartTime makes the next onCommonResume treat itself as a fresh start: fetch
     * settings, send the queue and take a new start time.
     */
    final void resetPageState() {
        fragmentPages.clear();
        activityPages.clear();
        appStartTime = "";
        currentPageName = "";
        newPageName = "";
    }

    /**
     * 读取网络状态，记录网络类型
     *
     * @return 是否有网络
     */
    final boolean refreshNetworkState() {
        // Starts at "NONE", which stays set when there is no active network or when the lookup
        // throws; both cases return false.
        this.networkType = "NONE";
        try {
            NetworkInfo networkInfo = deviceInfo.getConnectivityManager().getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
                return false;
            }
            // Wi-Fi maps to "WIFI", mobile subtypes to "4G", "3G" or "2G", and any other connected
            // network to "UNKNOWN"; all of these return true.
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    this.networkType = "WIFI";
                    return true;
                case ConnectivityManager.TYPE_MOBILE:
                    switch (networkInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            this.networkType = "4G";
                            return true;
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                            this.networkType = "3G";
                            return true;
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                            this.networkType = "2G";
                            return true;
                        default:
                            this.networkType = "UNKNOWN";
                            return true;
                    }
                default:
                    this.networkType = "UNKNOWN";
                    return true;
            }
        } catch (SecurityException e) {
            Logger.notice("权限错误，请添加权限android.permission.ACCESS_NETWORK_STATE");
        } catch (Exception e) {
            Logger.notice("获取网络状态发送异常");
        }
        return false;
    }

    /**
     * 定时器，添加定时器和广播
     */
    private void startReporting() {
        // stopTimer also unregisters the receiver, which is registered again only while server
        // time is unsynced.
        stopTimer();
        if (!serverTimeSynced && !receiverRegistered && null == networkReceiver) {
            receiverRegistered = true;
            // NetBroadcastReceiver gets the handler; while unsynced, message 110001 reruns
            // loadAppSettings.
            networkReceiver = new NetBroadcastReceiver(handler);
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            appContext.registerReceiver(networkReceiver, filter);
        }
        this.timer = new Timer();
        this.timerTask = new HeartbeatTask(this);
        // First tick after 1 s, then every 1 s.
        timer.schedule(timerTask, 1000L, 1000L);
    }

    private void stopTimer() {
        unregisterNetworkReceiver();
        // Resetting lastSendTime to 0 is passed to each Type.isSend by the next flush after a
        // restart.
        this.lastSendTime = 0;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    void unregisterNetworkReceiver() {
        // Both flags must hold, so a second call does nothing instead of unregistering a receiver
        // that is already gone.
        if (receiverRegistered && networkReceiver != null) {
            appContext.unregisterReceiver(networkReceiver);
            receiverRegistered = false;
            networkReceiver = null;
        }
    }

    public final void setChannel(String channel) {

        // Marks SysData dirty so the next sendData persists a new sys_data snapshot; null becomes
        // "", which makes buildSysData fall back to downloadChannel.
        this.sysDataDirty = true;
        if (channel == null) {
            channel = "";
        }

        this.channelOverride = channel;
    }

    public final void setLocation(String province, String city,
            String cityCode, String districtCode, String latitude,
            String longitude) {

        // City is stored as city, "*", then cityCode and districtCode joined with no separator:
        // ("P","C","010","05") gives "C*01005". Location becomes "lat;lon".
        String locationProvince = province == null ? "" : province;
        String locationCity = city + "*" + cityCode + districtCode;
        String location = latitude + ";" + longitude;
        this.sysDataDirty = true;
        preferenceStore.put("city", locationCity);
        preferenceStore.put("province", locationProvince);
        preferenceStore.put("latitudeAlongitude", location);
        preferenceStore.commit();
    }

    public final void setDefaultExtendPv(Map<String, String> defaultPv) {
        // Stored by reference; its entries are merged into every paused page's extendPv and can be
        // replaced by an H5 "_snadtp" value.
        defaultExtendPv = defaultPv;
    }

    /**
     * 设置是否https开关
     *
     * @param code
     */
    public final void setHttpsSwitch(int code) {
        Logger.info("setHttpsSwitch--code:" + code);
        this.httpsSwitch = code;
    }

    public final boolean isHttpsEnabled() {
        // Any non-zero code enables HTTPS.
        return this.httpsSwitch != 0;
    }

    /**
     * Order matters: an open H5 page is closed into bizData first so the full flush includes it,
     * the timer stops, the launch record is added, every category is sent, and page state is
     * reset.
     */
    public final void onAppBackground() {
        appVisible = false;
        this.backgroundTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(h5PageUrl)) {
            saveH5PageInfo();
        }
        stopTimer();
        addLaunchEvent("");
        sendBizData(2);
        resetPageState();
    }

    public final void onCommonResume() {
        Logger.info("commonOnResume ");
        onAppVisible();
        Logger.info("appStartTime = " + appStartTime);
        // An empty appStartTime marks the first resume since start or since the last background.
        if (TextUtils.isEmpty(appStartTime)) {
            loadAppSettings();
            Logger.info("--start sendQueueData--");
            if (!refreshNetworkState()) {
                Logger.warn("--end sendQueueData not Internet--");
            } else {
                String queue = preferenceStore.get("wait_send_queue", "");
                if (TextUtils.isEmpty(queue)) {
                    Logger.info("--end sendQueueData waitQueue isEmtpy--");
                } else {
                    // The queue index string is handed to CacheSendTask on the executor, after any
                    // settings fetch queued above.
                    execute(new CacheSendTask(this, queue));
                    Logger.info("--end sendQueueData--");
                }
            }
            appStartTime = currentTime(serverTimeSynced);
        }

    }


    public final void trackRegistration(String registration) {
        Logger.info("RegistrEvent start");
        // Empty registrations are ignored.
        if (!TextUtils.isEmpty(registration)) {
            BizData.RegisterInfo rl = new BizData.RegisterInfo();
            rl.clientTime = currentTime(serverTimeSynced);
            rl.registration = registration;
            rl.sequenceNum = String.valueOf(sequenceNum);
            bizData.registerInfos.add(rl);
            preferenceStore.appendJson("info_register", rl, BizData.RegisterInfo.class);
            Logger.info("RegistrEvent end");
        }
    }


    /**
     * 记录 订单 事件 对外接口 {"clientTime":"20140909121538282","orderId":"3Test333"}
     *
     * @param orderId 订单号
     * @param itemId  商品单号
     * @param viewtp  {view:native} {view:h5}
     */
    public final void trackOrder(String orderId, String itemId, String viewtp) {
        // H5 orders go through the handler so they are recorded on the handler thread in order
        // with H5 page messages.
        if (viewtp.equals("h5")) {
            Message msg = new Message();
            msg.what = 10003;
            msg.obj = new String[]{orderId, itemId};
            handler.sendMessage(msg);
        } else {
            this.addOrderEvent(orderId, itemId, viewtp);
        }
    }

    /**
     * 记录 自定义 事件 对外接口
     *
     * @param eventName 事件名称
     * @param eventMap  存储事件
     * @param viewtp    {view:native} {view:h5}
     */
    public final void trackCustomEvent(String eventName, Map<String, String> eventMap, String viewtp) {
        // Null or empty maps are ignored; H5 events are posted, native ones go to the buffered
        // addCustomEvent.
        if (eventMap != null && eventMap.size() > 0) {
            if (viewtp.equals("h5")) {
                Message msg = new Message();
                msg.what = 10004;
                msg.obj = new Object[]{eventName, eventMap};
                handler.sendMessage(msg);
            } else {
                this.addCustomEvent(eventName, eventMap, viewtp);
            }
        } else {
            Logger.info("CustomEvent map is null or blank");
        }
    }

    /**
     * 记录 自定义 String 事件 对外接口
     *
     * @param eventName 事件名称
     * @param keys      键数组
     * @param values    值数组
     * @param viewtp    {view:native} {view:h5}
     */
    public final void trackCustomEventStrings(String eventName, String[] keys, String[] values, String viewtp) {
        // Unlike trackCustomEvent, this always records natively, with no empty check or H5
        // routing.
        Logger.info("CustomEvent strings start");
        Map<String, String> customEventDetail = buildEventDetail(keys, values);
        addCustomEvent(eventName, customEventDetail, viewtp);
        Logger.info("CustomEvent strings end");
    }

    /**
     * 记录 搜索 事件 对外接口
     *
     * @param searchWord    搜索词
     * @param searchResult  结果数
     * @param searchType    搜索类型
     * @param zsSearchType  是否是相关搜索（0：否；1：是），pageType为2时必填，其他为空
     * @param zsKeyWord     子关键字，pageType为2时必填，其他为空
     * @param tgSearchType  是否是用户搜索切换点击
     * @param tgKeyWord     切换搜索词名称
     * @param abTest        ABTest，非必输，没有就不传
     * @param viewtp        {view:native} {view:h5}
     */
    public final void trackSearch(String searchWord, String searchResult, String searchType,
            String zsSearchType, String zsKeyWord, String tgSearchType, String tgKeyWord, String abTest, String viewtp) {

        // H5 searches are posted as an array of eight strings, which message 10005 checks for.
        if (viewtp.equals("h5")) {
            String[] groups = new String[]{searchWord, searchResult, searchType, zsSearchType, zsKeyWord, tgSearchType, tgKeyWord, abTest};
            Message msg = new Message();
            msg.what = 10005;
            msg.obj = groups;
            handler.sendMessage(msg);
        } else {
            addSearchEvent(searchWord, searchResult, searchType, zsSearchType, zsKeyWord, tgSearchType, tgKeyWord, abTest, viewtp);
        }
    }

    /**
     * 记录语音文件，文件按其摘要重命名后加入上传队列
     */
    public final void setVoiceFile(File file, String voiceText) {
        // A null file is only logged and nothing is recorded.
        if (null == file) {
            Logger.info("start setVoiceFile file == null");
        } else {
            Logger.info("start setVoiceFile file path：" + file.getAbsolutePath());
            if (!file.exists()) {
                Logger.warn("end setVoiceFile file is not exists ");
                return;
            }
            // The file is renamed to its digest name, keeping the last extension: "rec.amr"
            // becomes "<digest>.amr", and a name without a dot gets no extension.
            String md5FileName = FileHelper.getMd5Name(file);
            String oldName = file.getName();
            if (oldName.contains(".")) {
                md5FileName = md5FileName + "." + file.getName().substring(file.getName().lastIndexOf(".") + 1);
            }
            String path = file.getParent();

            if (!oldName.equals(md5FileName)) {
                // newFile是旧文件名的全路径，old是新文件名的全路径
                File newFile = new File(path + "/" + oldName);
                File old = new File(path + "/" + md5FileName);
                if (newFile.exists()) {
                    // If a file with the digest name already exists, the source is left in place
                    // and the existing file is recorded.
                    if (old.exists()) {
                        Logger.info(md5FileName + "已经存在！");
                    } else {
                        newFile.renameTo(old);
                    }
                }
            } else {
                Logger.info("新文件名和旧文件名相同...");
            }
            File newFile = new File(file.getParent() + "/"
                    + md5FileName);
            Logger.info("newfile path:" + newFile.getAbsolutePath());
            // Only the digest-named file is recorded, so a failed rename with no existing target
            // records nothing.
            if (!newFile.exists()) {
                Logger.warn("end setVoiceFile newfile is not exists ");
            } else {
                BizData.VoiceInfo voiceInfo = new BizData.VoiceInfo();
                voiceInfo.clientTime = currentTime(serverTimeSynced);
                voiceInfo.voiceFilePath = md5FileName;
                voiceInfo.voiceText = voiceText == null ? "" : voiceText;
                voiceInfo.absolutePath = newFile.getAbsolutePath();
                bizData.voiceInfos.add(voiceInfo);
                preferenceStore.appendJson("info_voice", voiceInfo, BizData.VoiceInfo.class);
                // Voice records are flushed with type 3 once their count reaches sendItemLimit (20
                // by default).
                if (bizData.voiceInfos.size() >= sendItemLimit) {
                    sendBizData(3);
                }
                Logger.info("end setVoiceFile");
            }

        }

    }


    public final void setLoginUser(String userName) {

        this.sysDataDirty = true;
        if (userName == null) {
            userName = "";
        }
        // "R" marks a registered login; buildSysData reports it as loginType.
        preferenceStore.put("landType", "R");
        preferenceStore.put("loginName", userName);
        preferenceStore.commit();
    }

    public final void setLogout() {
        Logger.info("setLogout--G");
        preferenceStore.save("landType", "G");
    }

    public final void setMemberId(String memberId) {

        this.sysDataDirty = true;
        if (memberId == null) {
            memberId = "";
        }

        preferenceStore.save("memberID", memberId);
    }

    public final void setPreviousVersion(String fromVersion) {

        this.sysDataDirty = true;
        if (fromVersion == null) {
            fromVersion = "";
        }
        preferenceStore.save("previousVersionName", fromVersion);
    }

    public final void setUtmParameter(String... utmParameters) {
        if (null != utmParameters && utmParameters.length != 0) {
            // Joined with "*@*", and empty or null entries keep their slot: ("a", null, "c") gives
            // "a*@**@*c".
            StringBuilder value = new StringBuilder();
            for (int i = 0; i < utmParameters.length; i++) {
                if (!TextUtils.isEmpty(utmParameters[i])) {
                    value.append(utmParameters[i]);
                }
                if (i < utmParameters.length - 1) {
                    value.append("*@*");
                }
            }
            this.sysDataDirty = true;
            Logger.info("UtmParameter is " + value.toString());
            preferenceStore.put("utmParameter", value.toString());
            // The timestamp starts the 24-hour window after which buildSysData stops reporting the
            // UTM value.
            preferenceStore.put("utmTime", System.currentTimeMillis());
            preferenceStore.commit();
        } else {
            Logger.warn("UtmParameter is empty!");
        }
    }

    /**
     * Keyed by the canonical class name; loadBizData applies the mapping to persisted page JSON.
     */
    public final void replacePageName(ComponentCallbacks cls, String replacement) {
        if (TextUtils.isEmpty(replacement)) {
            return;
        }
        String activityName = getClassName(cls);
        pageNameReplacements.put(activityName, replacement);
    }

    public final void replacePageName(Context context, String replacement) {
        if (TextUtils.isEmpty(replacement)) {
            return;
        }
        String activityName = getClassName(context);
        pageNameReplacements.put(activityName, replacement);
    }

    /**
     * The launch record is persisted before loadBizData so it is included; all persisted records
     * are queued for a later start rather than sent now.
     */
    public final void onAppExit(String appExitTime) {
        addLaunchEvent(appExitTime);
        // Refreshes networkType so the SysData built next reports the current network.
        refreshNetworkState();
        saveQueueData(buildSysData(), BizDataEncoder.encodeBizData(loadBizData()));
        clearCachedInfos();
        bizData.clearAllData();
        resetPageState();

    }

    public final void onFragmentResume(ComponentCallbacks cls, String refer) {
        Logger.info("pageinfo---fragment---onResume---start--" + cls.hashCode());
        if (!TextUtils.isEmpty(h5PageUrl)) {
            saveH5PageInfo();
        }
        BizData.PageInfo pageInfo = new BizData.PageInfo();
        // Each resume increments sequenceNum and links fromPageName to the previous page; the
        // record is keyed by the object's hashCode.
        pageInfo.pageName = TextUtils.isEmpty(refer) ? getClassName(cls) : refer;
        pageInfo.fromPageName = currentPageName;
        currentPageName = pageInfo.pageName;
        pageInfo.isNet = serverTimeSynced;
        pageInfo.pageInTime = currentTime(pageInfo.isNet);
        sequenceNum = sequenceNum + 1;
        pageInfo.sequenceNum = String.valueOf(sequenceNum);
        fragmentPages.put(cls.hashCode(), pageInfo);
        Logger.info("pageinfo---fragment---onResume---end--");
    }


    public final void onFragmentPause(ComponentCallbacks cls, String refer,
            String newpageid, String newpn, String commif, String viewtp, Map<String, String> extendParams) {

        Logger.info("pageinfo---fragment---onPause---start--" + cls.hashCode());
        if (!TextUtils.isEmpty(h5PageUrl)) {
            saveH5PageInfo();
        }
        // Pauses without a matching resume are ignored.
        if (fragmentPages.size() < 1) {
            Logger.warn("pageinfo---fragment---onPause---end--size<1");
            return;
        }
        long classId = cls.hashCode();
        BizData.PageInfo pageInfo = fragmentPages.get(classId);
        if (pageInfo == null) {
            Logger.warn("pageinfo---fragment---onPause---end--PageInfo null");
            return;
        }
        if (!TextUtils.isEmpty(refer)) {
            pageInfo.pageName = refer;
            currentPageName = refer;
        }
        pageInfo.clientTime = currentTime(pageInfo.isNet);
        pageInfo.pageOutTime = pageInfo.clientTime;
        pageInfo.abTest = newpageid == null ? "" : newpageid;
        pageInfo.newFromPageName = newPageName;
        // The caller's map, when given, is changed in place by the merge of default entries.
        Map<String, String> extendPv = extendParams;
        if (null == extendParams) {
            extendPv = new HashMap<>();
        }
        extendPv.putAll(defaultExtendPv);
        pageInfo.extendPv = extendPv;
        newPageName = newpn == null ? "" : newpn;
        pageInfo.newPageName = newPageName;
        pageInfo.url = commif == null ? "" : commif;
        pageInfo.viewtp = viewtp;
        // Fragment records go to a separate staging list, not to bizData; the next activity pause
        // moves them into "info_page".
        preferenceStore.appendJson("info_fragment_page", pageInfo, BizData.PageInfo.class);
        // Removing the entry keeps a second pause for the same object from recording again.
        fragmentPages.remove(classId);
        Logger.info("pageinfo---fragment---onPause---end--");
    }

    public final void onActivityResume(Context context, String refer) {
        Logger.info("pageinfo---activity---onResume---start--" + context.hashCode());
        if (!TextUtils.isEmpty(h5PageUrl)) {
            saveH5PageInfo();
        }
        BizData.PageInfo pageInfo = new BizData.PageInfo();
        // Same as onFragmentResume, but records are kept in activityPages; refer, when given,
        // replaces the class name.
        pageInfo.pageName = TextUtils.isEmpty(refer) ? getClassName(context) : refer;
        pageInfo.fromPageName = currentPageName;
        currentPageName = pageInfo.pageName;
        pageInfo.isNet = serverTimeSynced;
        pageInfo.pageInTime = currentTime(pageInfo.isNet);
        sequenceNum = sequenceNum + 1;
        pageInfo.sequenceNum = String.valueOf(sequenceNum);
        activityPages.put(context.hashCode(), pageInfo);
        Logger.info("pageinfo---activity---onResume---end--");
    }

    public final void onActivityPause(Context context, String refer,
            String newpageid, String newpn, String commif, String viewtp, Map<String, String> extendParams) {

        Logger.info("pageinfo---activity---onPause---start--" + context.hashCode());
        if (!TextUtils.isEmpty(h5PageUrl)) {
            saveH5PageInfo();
        }
        if (activityPages.size() < 1) {
            Logger.warn("pageinfo---activity---onPause---end --size<1");
            return;
        }
        // 暂存的fragment页面信息
        String fragmentInfos = preferenceStore.get("info_fragment_page", "");

        long classId = context.hashCode();
        BizData.PageInfo pageInfo = activityPages.get(classId);
        if (pageInfo == null) {
            Logger.warn("pageinfo---activity---onPause---end --PageInfo null");
            return;
        }
        if (!TextUtils.isEmpty(refer)) {
            // With fragments staged, the activity's old name in their JSON text is replaced with
            // refer so their fromPageName matches the renamed activity; currentPageName changes
            // only when no fragments are staged.
            if (TextUtils.isEmpty(fragmentInfos)) {
                currentPageName = refer;
            } else {
                String tmp = getClassName(context);
                if (TextUtils.equals(tmp, pageInfo.pageName)) {
                    fragmentInfos = fragmentInfos.replace(tmp, refer);
                } else {
                    fragmentInfos = fragmentInfos.replace(pageInfo.pageName, refer);
                }
            }
            pageInfo.pageName = refer;
        }
        pageInfo.clientTime = currentTime(pageInfo.isNet);
        pageInfo.pageOutTime = pageInfo.clientTime;
        pageInfo.abTest = newpageid == null ? "" : newpageid;
        pageInfo.newFromPageName = newPageName;
        newPageName = newpn == null ? "" : newpn;
        pageInfo.newPageName = newPageName;
        Map<String, String> extendPv = extendParams;
        if (null == extendParams) {
            extendPv = new HashMap<>();
        }
        extendPv.putAll(defaultExtendPv);
        pageInfo.extendPv = extendPv;

        pageInfo.viewtp = viewtp;
        // The url falls back to the class name when commif is empty.
        pageInfo.url = TextUtils.isEmpty(commif) ? getClassName(context) : commif;
        // Staged fragments are added before the activity record, so the stored order is fragments,
        // then the activity.
        if (!TextUtils.isEmpty(fragmentInfos)) {
            List<BizData.PageInfo> fragments = GsonUtil.fromJsonList(fragmentInfos, BizData.PageInfo.class);
            if (fragments != null) {
                bizData.pageInfos.addAll(fragments);
                preferenceStore.appendJson("info_page", fragments, BizData.PageInfo.class);
            }
            preferenceStore.remove("info_fragment_page");
        }
        bizData.pageInfos.add(pageInfo);
        preferenceStore.appendJson("info_page", pageInfo, BizData.PageInfo.class);
        activityPages.remove(classId);
        // Rebuilds the flattened "page" string after the new records are persisted.
        savePageCache();
        Logger.info("pageinfo---activity---onPause---end--");
    }


    public final void setReportPeriod(int period) {
        // Periods outside 1..120 become 120: 30 stays 30, while 0 or 500 give 120.
        int regular = ((period > 0) && (period <= 120)) ? period : 120;
        AppSetting.AppConfig appConfig = null;
        if (appSetting != null) {
            appConfig = appSetting.getAppConfig();
        }
        if (appConfig != null) {
            // Positive server-configured periods win over the caller's value; voice always uses
            // the caller's value.
            int pagePeriod = (appConfig.pagePeriod > 0) ? appConfig.pagePeriod : regular;
            int searchPeriod = (appConfig.searchPeriod > 0) ? appConfig.searchPeriod : regular;
            int registerPeriod = (appConfig.registerPeriod > 0) ? appConfig.registerPeriod : regular;
            int orderPeriod = (appConfig.orderPeriod > 0) ? appConfig.orderPeriod : regular;
            int customPeriod = (appConfig.customPeriod > 0) ? appConfig.customPeriod : regular;
            int voicePeriod = regular;
            this.setPeriods(pagePeriod, searchPeriod, registerPeriod, orderPeriod, customPeriod, voicePeriod);
        } else {
            setPeriods(regular, regular, regular, regular, regular, regular);
        }
        // Restarts the timer so the new periods apply from a fresh lastSendTime.
        startReporting();
    }

    /**
     * 配置JSBridge
     *
     * @param message 收到的信息
     * @param type    类型
     */
    public final boolean handleJsBridge(String message, String type) {
        Logger.notice("StatisticsService defaultValue = " + type);
        Logger.notice("StatisticsService message = " + message);
        // Parsing runs on the HTTP executor, not the tracker's executor; the method returns true
        // for supported and unsupported types alike.
        if (JSBridgeWebChromeClient.isSupportedType(type)) {
            HttpExecutor.getInstance().getExecutor().execute(new H5ParseTask(this, message));
        }
        return true;
    }

    /**
     * @param bizData 发送数据
     */
    protected final synchronized void sendData(BizData bizData) {
        // Synchronized so concurrent sends do not interleave SysData building and the sysDataDirty
        // reset.
        Logger.trace("sendData()");
        Logger.info("sending data ...");
        Logger.debug("prdorsit = " + this.environment);
        HttpParam mHttpParam = new HttpParam();
        mHttpParam.bizData = BizDataEncoder.encodeBizData(bizData);
        // The network state is read before buildSysData, so the SysData reports the same network
        // that chooses between sending and queueing.
        boolean isExec = refreshNetworkState();
        mHttpParam.sysData = buildSysData();
        mHttpParam.isHttps = isHttpsEnabled();
        mHttpParam.prdOrSit = this.environment;
        mHttpParam.queryString = timerType;
        Logger.info(" save sys  isUpdate = " + this.sysDataDirty);
        // The sys_data snapshot used by saveExitData is rewritten only after a setter marked the
        // data dirty.
        if (this.sysDataDirty) {
            this.sysDataDirty = false;
            refreshNetworkState();
            preferenceStore.save("sys_data", GsonUtil.toJson(this.sysData));
        }

        if (isExec) {
            //联网采用在线模式
            StatisticsHttpClient.getInstance().sendStatistics("", mHttpParam, this);
        } else { // 无网状态进行缓存
            // Without a network the already encoded batch goes to the offline queue instead of
            // being dropped.
            this.saveQueueData(mHttpParam.sysData, mHttpParam.bizData);
        }
    }

    /**
     * 立即发送自定义事件
     *
     * @param resultCallback 回调接口,可空
     * @param appKey         appkey
     * @param eventName      事件名称
     * @param keys           键数组
     * @param values         值数组
     */
    public final void sendCustomEvent(SendResultCallback resultCallback, String appKey,
            String eventName, String[] keys, String[] values) {
        // Sends one event right away through AppInfoSendTask, skipping the buffer and the
        // persisted lists; the given callback replaces any earlier one.
        Logger.info("CustomEvent start ,ids = " + appKey);
        BizData.CustomEventInfo eventInfo = createCustomEventInfo(eventName, keys, values);
        BizData mBizData = new BizData();
        mBizData.customEventInfos.add(eventInfo);
        this.resultCallback = resultCallback;
        execute(new AppInfoSendTask(this, mBizData, appKey));
        Logger.info("CustomEvent end");
    }

    private BizData.CustomEventInfo createCustomEventInfo(String eventName,
            String[] keys, String[] values) {
        // Built with buildEventDetail, so the detail also carries the current sequence number as
        // "id".
        BizData.CustomEventInfo newEvent = new BizData.CustomEventInfo();
        newEvent.eventName = eventName;
        newEvent.eventDetail = buildEventDetail(keys, values);
        newEvent.time = currentTime(serverTimeSynced);
        return newEvent;
    }

    @Override
    public final void onSendFailed(HttpParam httpParam, String result) {
        // Failures of timer and cache sends are handed to RetryTask. An appInfo failure only
        // goes to the caller's callback.
        switch (httpParam.queryString) {
            case "cache":
            case "timer":
                execute(new RetryTask(this, httpParam));
                break;
            case "appInfo":
                callResult(false, result);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onSendSuccess(HttpParam httpParam, String result) {
        switch (httpParam.queryString) {
            case "timer": {
                // Voice files are deleted only after a successful timer upload, never after a
                // failed one or a cache send.
                List<BizData.VoiceInfo> voiceInfos = httpParam.bizData.voiceInfos;
                if (voiceInfos.isEmpty()) {
                    Logger.warn("voiceInfo isEmpty and don't clean VoicePath ");
                    break;
                }
                // 上传成功后删除本地语音文件
                for (BizData.VoiceInfo voiceInfo : voiceInfos) {
                    File file = new File(voiceInfo.absolutePath);
                    if (file.exists()) {
                        file.delete();
                        Logger.debug("clean voice path \uff1a" + voiceInfo.absolutePath);
                    }
                }
                break;
            }
            case "appInfo":
                callResult(true, result);
                break;
            case "cache":
            default:
                break;
        }
    }

    /**
     * The map is handled by message 10001 on the handler thread, which closes any open H5 page and
     * opens a new one.
     */
    public final void postPageInfo(Map<String, String> pageInfo) {
        Message msg = new Message();
        msg.what = 10001;
        msg.obj = pageInfo;
        handler.sendMessage(msg);
    }

    public final void setClientType(String clientType) {
        // Null becomes ""; buildSysData defaults to "android" only when no value was ever saved.
        this.sysDataDirty = true;
        if (clientType == null) {
            clientType = "";
        }
        preferenceStore.save("clientType", clientType);
    }

    public final void setAppKey(String key) {
        this.appKey = TextUtils.isEmpty(key) ? "" : key;
    }

    public final void startDataSync(boolean onlyWlan) {
        // The sender thread starts only when the argument is true.
        if (onlyWlan) {
            new SenderThread(this.scheduler).start();
        }
    }

    /**
     * Returns "" if the lookup throws; getCanonicalName itself returns null for anonymous and
     * local classes.
     */
    private static String getClassName(Object obj) {
        String name = "";
        try {
            name = obj.getClass().getCanonicalName();
        } catch (Throwable e) {
            Logger.exception(e.getMessage(), e);
        }
        return name;
    }

    /**
     * Runs every posted state change (server-time sync, location results, H5 page opening, H5
     * order, custom and search events, and the buffered custom-event flush) on the thread whose
     * looper it was created with, so these never race each other.
     */
    private final class MessageHandler extends Handler {

        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            String locationCode = "";
            switch (message.what) {
                case 110001:
                    // While unsynced, a connectivity change retries the settings fetch.
                    if (!serverTimeSynced) {
                        loadAppSettings();
                    }
                    break;
                case 10006:
                    serverTimeSynced = true;
                    // The elapsed base and the server base are captured together so currentTime
                    // can add the elapsed delta to the server time.
                    elapsedBase = SystemClock.elapsedRealtime();
                    serverTimeBase = Long.valueOf((String) (message.obj));
                    Date localTimeDate = new Date();
                    localTimeBase = localTimeDate.getTime();
                    // Once synced the connectivity receiver is no longer needed, and
                    // startReporting will not register it again.
                    unregisterNetworkReceiver();
                    if (!TextUtils.isEmpty(appStartTime)) {
                        // A start time taken from the local clock is converted using the server
                        // and local bases, so launch records use one clock.
                        appStartTime = DateUtil.formatTimeFrom(serverTimeBase, localTimeBase, appStartTime);
                    }
                    break;
                case 1:
                    Logger.debug("GET_LOCATION_SUCCESS");
                    String location = (String) message.obj;
                    String[] locationParts = location.split("&");
                    // The location string must have exactly three "&"-separated parts; the first
                    // is ignored, and empty province or city values keep their stored values.
                    if (locationParts.length == 3) {
                        String province = locationParts[1];
                        String city = locationParts[2];
                        Logger.debug("province=" + province + ", city=" + city);

                        if (!TextUtils.isEmpty(city)) {
                            preferenceStore.put("city", city);
                        }

                        if (!TextUtils.isEmpty(province)) {
                            preferenceStore.put("province", province);
                        }


                        locationCode = "200";
                        preferenceStore.put("locationcode", locationCode);
                        preferenceStore.commit();
                    }
                    break;
                case 2:
                    locationCode = (String) message.obj;
                    // An empty code leaves the stored locationcode unchanged.
                    if (!TextUtils.isEmpty(locationCode)) {
                        preferenceStore.save("locationcode", locationCode);
                    }
                    Logger.debug("GET_LOCATION_FAIL");
                    break;
                case 10001:
                    Logger.info("pageinfo---activity---onPageInfo---start--");
                    Map<String, String> pageInfo = (Map<String, String>) message.obj;
                    // Any open H5 page is closed first, so at most one H5 page record is open.
                    if (!TextUtils.isEmpty(h5PageUrl)) {
                        saveH5PageInfo();
                    }
                    String curl = pageInfo.get("curl");
                    if (!TextUtils.isEmpty(curl)) {
                        h5PageInfo = new BizData.PageInfo();
                        h5PageUrl = curl;
                        // currentPageName is cleared, so the next native page records "" as its
                        // fromPageName.
                        h5PageInfo.fromPageName = currentPageName;
                        h5PageInfo.pageName = "";
                        currentPageName = "";
                        h5PageInfo.isNet = serverTimeSynced;
                        h5PageInfo.pageInTime = currentTime(serverTimeSynced);
                        sequenceNum = sequenceNum + 1;
                        h5PageInfo.sequenceNum = String.valueOf(sequenceNum);
                        h5PageInfo.newFromPageName = newPageName;
                        newPageName = pageInfo.get("pn");
                        h5PageInfo.newPageName = newPageName;
                        Map<String, String> extMap = GsonUtil.fromJsonToMap(pageInfo.get("ext"));
                        h5PageInfo.abTest = extMap.get("ab_test");
                        // A non-empty "_snadtp" replaces all default extend entries, which then
                        // also apply to later native pages.
                        if (!TextUtils.isEmpty(extMap.get("_snadtp"))) {
                            defaultExtendPv.clear();
                            defaultExtendPv.put("adtype", extMap.get("_snadtp"));
                        }
                        // A copy, so a later "_snadtp" update leaves the extendPv of pages already
                        // recorded as it was.
                        h5PageInfo.extendPv = new HashMap<>(defaultExtendPv);
                        h5PageInfo.viewtp = "h5";
                        h5PageInfo.url = h5PageUrl;
                        Logger.info("pageinfo---activity---onPageInfo---end--");
                    }
                    break;
                case 10003:
                    String[] strings = (String[]) message.obj;
                    // Fewer than two values means the message is dropped.
                    if (strings.length > 1) {
                        addOrderEvent(strings[0], strings[1], "h5");
                    }
                    break;
                case 10004:
                    Object[] strObj = (Object[]) message.obj;
                    if (strObj.length > 1) {
                        addCustomEvent((String) strObj[0], (Map<String, String>) strObj[1], "h5");
                    }
                    break;
                case 10005:
                    String[] seString = (String[]) message.obj;
                    // Only an array of exactly eight values is recorded.
                    if (seString.length == 8) {
                        addSearchEvent(seString[0], seString[1], seString[2], seString[3], seString[4], seString[5], seString[6], seString[7], "h5");
                    }
                    break;
                case 3:
                    // Moves all buffered events into memory and persists them in one append, then
                    // empties the buffer so they are not added twice.
                    bizData.customEventInfos.addAll(pendingCustomEvents);
                    preferenceStore.appendJson("info_custom_event", pendingCustomEvents, BizData.CustomEventInfo.class);
                    pendingCustomEvents.clear();
                    break;
                default:
                    break;
            }

        }
    }

}
