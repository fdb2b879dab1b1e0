/*
 * Batches tracked events of seven kinds in separate lists that serialize together as one JSON
 * object through GsonUtil. Records go straight into the public lists, while isEmpty and
 * clearAllData act on all seven at once. The nested Type class pairs a kind code with an upload
 * period and decides from a running counter whether that kind is due.
 */
package com.mivaro.sastatistics.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.mivaro.sastatistics.tools.GsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each list is serialized under its own "info_*" key. The lists start empty rather than null, so
 * clearAllData and isEmpty can call them without a null check.
 */
public class BizData {

    @SerializedName("info_page")
    public List<PageInfo> pageInfos = new ArrayList<PageInfo>();

    @SerializedName("info_launch")
    public List<LaunchInfo> launchInfos = new ArrayList<LaunchInfo>();

    @SerializedName("info_search")
    public List<SearchInfo> searchInfos = new ArrayList<SearchInfo>();

    @SerializedName("info_register")
    public List<RegisterInfo> registerInfos = new ArrayList<RegisterInfo>();

    @SerializedName("info_order")
    public List<OrderInfo> orderInfos = new ArrayList<OrderInfo>();

    @SerializedName("info_customevent")
    public List<CustomEventInfo> customEventInfos = new ArrayList<CustomEventInfo>();

    @SerializedName("info_voice")
    public List<VoiceInfo> voiceInfos = new ArrayList<VoiceInfo>();


    /**
     * 清空所有数据
     */
    public void clearAllData() {

        // Empties each list in place rather than replacing it, so any code holding one of these
        // list references sees it emptied too.
        pageInfos.clear();
        launchInfos.clear();
        searchInfos.clear();
        registerInfos.clear();
        orderInfos.clear();
        customEventInfos.clear();
        voiceInfos.clear();
    }

    public boolean isEmpty() {
        // True only when every one of the seven lists is empty; a single record of any kind makes
        // it false.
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
        final String json = GsonUtil.toJson(this);
        // TextUtils.isEmpty also covers a null result, so toString returns an empty string instead
        // of null.
        return TextUtils.isEmpty(json) ? "" : json;
    }

    public static class PageInfo {

        @SerializedName("ct")
        public String clientTime;

        @SerializedName("pg_nm")
        public String pageName;

        @SerializedName("it")
        public String pageInTime;

        @SerializedName("ot")
        public String pageOutTime;

        @SerializedName("sec")
        public String sequenceNum;

        @SerializedName("fpg_nm")
        public String fromPageName;

        @SerializedName("ab_test")
        public String abTest;

        @SerializedName("new_pg_nm")
        public String newPageName;

        @SerializedName("url")
        public String url;

        @SerializedName("new_fpg_nm")
        public String newFromPageName;

        /**
         * Written as a nested JSON object of string pairs.
         */
        @SerializedName("ext")
        public Map<String, String> extendPv;

        @SerializedName("viewtp")
        public String viewtp;

        /**
         * Gson skips transient fields by default, so isNet is left out of the JSON.
         */
        public transient boolean isNet;

        /**
         * Joins twelve fields with '|' in declaration order, giving eleven separators; null fields
         * append as the text null, so clientTime "5" with all else null gives "5|null|...|null",
         * and extendPv appears through the map's own toString.
         */
        public String joinFields() {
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

    /**
     * Only times are recorded for a launch, as strings; no parsing or range check happens here.
     */
    public static class LaunchInfo {

        @SerializedName("ct")
        public String clientTime;

        @SerializedName("apst")
        public String appStartTime;

        @SerializedName("apet")
        public String appEndTime;
    }

    public static class SearchInfo {

        @SerializedName("ct")
        public String clientTime;

        @SerializedName("sec")
        public String sequenceNum;

        @SerializedName("keyword")
        public String searchWord;

        @SerializedName("resultnum")
        public String searchResultNum;

        @SerializedName("searchType")
        public String searchType;

        @SerializedName("zskeyWord")
        public String zsKeyWord;

        @SerializedName("zssearchType")
        public String zsSearchType;

        @SerializedName("tgkeyword")
        public String tgKeyWord;

        @SerializedName("tgsearchType")
        public String tgSearchType;

        @SerializedName("ab_test")
        public String abTest;

        @SerializedName("viewtp")
        public String viewtp;
    }


    /**
     * The registration is a single string, and this record has no viewtp field, unlike the page,
     * search, order and custom records.
     */
    public static class RegisterInfo {

        @SerializedName("ct")
        public String clientTime;

        @SerializedName("reg")
        public String registration;

        @SerializedName("sec")
        public String sequenceNum;

    }

    public static class OrderInfo {

        @SerializedName("ct")
        public String clientTime;

        @SerializedName("order_id")
        public String orderId;

        @SerializedName("item_id")
        public String itemId;

        @SerializedName("sec")
        public String sequenceNum;

        @SerializedName("viewtp")
        public String viewtp;
    }

    public static class CustomEventInfo {

        /**
         * Named time rather than clientTime, but serialized under the same ct key as the other
         * records.
         */
        @SerializedName("ct")
        public String time;

        @SerializedName("event_name")
        public String eventName;

        @SerializedName("event_detail")
        public Map<String, String> eventDetail;

        @SerializedName("viewtp")
        public String viewtp;
    }

    public static class VoiceInfo {

        @SerializedName("ct")
        public String clientTime;

        @SerializedName("voicetext")
        public String voiceText;

        @SerializedName("voicefilepath")
        public String voiceFilePath;

        @SerializedName("abspath")
        public String absolutePath;
    }


    /**
     * Codes 1 to 7 name the event kinds; each instance carries one code and its own upload period.
     */
    public static class Type {
        public static final int TYPE_PAGE = 1;
        public static final int TYPE_SEARCH = 2;
        public static final int TYPE_REGISTER = 3;
        public static final int TYPE_ORDER = 4;
        public static final int TYPE_CUSTOM = 5;
        public static final int TYPE_VOICE = 6;
        public static final int TYPE_LAUNCH = 7;
        public static final int DEFAULT_PERIOD = 120;

        public int type;

        /**
         * 上传周期.
         */
        public int period = DEFAULT_PERIOD;

        /**
         * Sets only the kind; period keeps DEFAULT_PERIOD until a caller assigns it.
         */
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
            // Sends when the counter is a multiple of period: with 120, counts 0, 120 and 240 send
            // and 121 does not. A period of 0 turns sending off and is checked first, which also
            // keeps the modulo from dividing by zero.
            return !(period == 0) && time % period == 0;
        }

    }

}
