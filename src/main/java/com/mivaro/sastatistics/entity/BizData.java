package com.mivaro.sastatistics.entity;

import android.text.TextUtils;

import com.mivaro.c.b.c;
import com.mivaro.sastatistics.tools.GsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each list is serialized under its own "info_*" key. The lists start empty rather than null, so
 * clearAllData and isEmtpy can call them without a null check.
 */
public class BizData {

    @c(a = "info_page")
    public List<PageInfo> pageInfos = new ArrayList<PageInfo>();

    @c(a = "info_launch")
    public List<LaunchInfo> launchInfos = new ArrayList<LaunchInfo>();

    @c(a = "info_search")
    public List<SearchInfo> searchInfos = new ArrayList<SearchInfo>();

    @c(a = "info_register")
    public List<RegisterInfo> registerInfos = new ArrayList<RegisterInfo>();

    @c(a = "info_order")
    public List<OrderInfo> orderInfos = new ArrayList<OrderInfo>();

    @c(a = "info_customevent")
    public List<CustomEventInfo> customEventInfos = new ArrayList<CustomEventInfo>();

    @c(a = "info_voice")
    public List<VoiceInfo> voiceInfos = new ArrayList<VoiceInfo>();


    /**
     * 清空所有数据
     */
    public void clearAllData() {

        pageInfos.clear();
        launchInfos.clear();
        searchInfos.clear();
        registerInfos.clear();
        orderInfos.clear();
        customEventInfos.clear();
        voiceInfos.clear();
    }

    /**
     * Returns true only when all seven lists are empty. A new list must be added both here and in
     * clearAllData, or it will be skipped by this check and by clearing.
     */
    public boolean isEmtpy() {
        return pageInfos.isEmpty()
                && launchInfos.isEmpty()
                && searchInfos.isEmpty()
                && registerInfos.isEmpty()
                && orderInfos.isEmpty()
                && customEventInfos.isEmpty()
                && voiceInfos.isEmpty();
    }

    @Override
    public String toString() {
        // When serialization gives null or empty, this returns "" instead, so callers never get
        // null.
        final String json = GsonUtil.toJson(this);
        return TextUtils.isEmpty(json) ? "" : json;
    }

    public static class PageInfo {

        @c(a = "ct")
        public String clientTime;

        @c(a = "pg_nm")
        public String pageName;

        @c(a = "it")
        public String pageInTime;

        @c(a = "ot")
        public String pageOutTime;

        @c(a = "sec")
        public String sequenceNum;

        @c(a = "fpg_nm")
        public String fromPageName;

        @c(a = "ab_test")
        public String abTest;

        @c(a = "new_pg_nm")
        public String newPageName;

        @c(a = "url")
        public String url;

        @c(a = "new_fpg_nm")
        public String newFromPageName;

        @c(a = "ext")
        public Map<String, String> extendPv;

        @c(a = "viewtp")
        public String viewtp;

        /**
         * transient keeps isNet out of Gson output, so it never reaches the uploaded JSON.
         */
        public transient boolean isNet;

        /**
         * Joins the fields with '|' in a fixed order. Null fields show up as the text "null", and
         * extendPv appears in Map.toString form. Field values that contain '|' make the result
         * ambiguous.
         */
        public String copyInfo() {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(clientTime).append("|").append(pageName).append("|")
                    .append(pageInTime).append("|").append(pageOutTime).append("|")
                    .append(sequenceNum).append("|").append(fromPageName).append("|")
                    .append(abTest).append("|").append(newPageName).append("|")
                    .append(url).append("|").append(newFromPageName).append("|")
                    .append(extendPv).append("|").append(viewtp);
            return stringBuffer.toString();
        }


    }

    public static class LaunchInfo {

        @c(a = "ct")
        public String clientTime;

        @c(a = "apst")
        public String appStartTime;

        @c(a = "apet")
        public String appEndTime;
    }

    public static class SearchInfo {

        @c(a = "ct")
        public String clientTime;

        @c(a = "sec")
        public String sequenceNum;

        @c(a = "keyword")
        public String searchWord;

        @c(a = "resultnum")
        public String searchResultNum;

        @c(a = "searchType")
        public String searchType;

        @c(a = "zskeyWord")
        public String zsKeyWord;

        @c(a = "zssearchType")
        public String zsSearchType;

        @c(a = "tgkeyword")
        public String tgKeyWord;

        @c(a = "tgsearchType")
        public String tgSearchType;

        @c(a = "ab_test")
        public String abTest;

        @c(a = "viewtp")
        public String viewtp;
    }


    public static class RegisterInfo {

        @c(a = "ct")
        public String clientTime;

        @c(a = "reg")
        public String registration;

        @c(a = "sec")
        public String sequenceNum;

    }

    public static class OrderInfo {

        @c(a = "ct")
        public String clientTime;

        @c(a = "order_id")
        public String orderId;

        @c(a = "item_id")
        public String itemId;

        @c(a = "sec")
        public String sequenceNum;

        @c(a = "viewtp")
        public String viewtp;
    }

    public static class CustomEventInfo {

        @c(a = "ct")
        public String time;

        @c(a = "event_name")
        public String eventName;

        @c(a = "event_detail")
        public Map<String, String> eventDetail;

        @c(a = "viewtp")
        public String viewtp;
    }

    public static class VoiceInfo {

        @c(a = "ct")
        public String clientTime;

        @c(a = "voicetext")
        public String voiceText;

        @c(a = "voicefilepath")
        public String voiceFilePath;

        @c(a = "abspath")
        public String absolutePath;
    }


    public static class Type {
        public static final int TYPE_PAGE = 1;
        public static final int TYPE_SEARCH = 2;
        public static final int TYPE_REGISTER = 3;
        public static final int TYPE_ORDER = 4;
        public static final int TYPE_CUSTOM = 5;
        public static final int TYPE_VOICE = 6;
        public static final int TYPE_LAUNCH = 7;
        /**
         * Used as the period until it is replaced, for example from AppConfig intervals.
         */
        public static final int DEFAULT_PERIOD = 120;

        public int type;

        /**
         * 上传周期.
         */
        public int period = DEFAULT_PERIOD;

        public Type(int type) {
            this.type = type;
        }

        /**
         * 判断是否需要上传.
         *
         * @param time 上传计数
         * @return false:不需要上传,true:需要上传.
         */
        public boolean isSend(long time) {
            // time is an upload counter. With a period of 120, counts 0, 120 and 240 return true
            // and 121 returns false. The zero check comes first so that % never divides by zero. A
            // negative period still works, because Java's % follows the sign of the dividend.
            return !(period == 0) && time % period == 0;
        }

    }

}
