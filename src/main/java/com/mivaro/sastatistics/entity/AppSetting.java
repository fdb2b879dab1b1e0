/*
 * Holds a settings payload as two Gson-bound sections: app-level upload intervals, log URLs and
 * key, and SDK-level send limits and server details. Gson matches each field to the JSON key in
 * its SerializedName annotation, so renaming a Java field keeps the wire format, while editing an
 * annotation string changes which key is read. Keys absent from the JSON leave object fields null
 * and int fields 0.
 */
package com.mivaro.sastatistics.entity;

import com.google.gson.annotations.SerializedName;

public class AppSetting {


    /**
     * Returned as is by the getter, so it is null when the payload has no appConfig object.
     */
    @SerializedName("appConfig")
    private AppConfig appConfig;

    @SerializedName("sdkConfig")
    private SdkConfig sdkConfig;

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    public void setSdkConfig(SdkConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }

    @Override
    public String toString() {
        // Nested sections print through their own toString, or as null when missing.
        final StringBuffer sb = new StringBuffer("AppSetting{");
        sb.append("appConfig=").append(appConfig);
        sb.append(", sdkConfig=").append(sdkConfig);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Fields are public and read directly; toString quotes protocol and ip but prints serverTime
     * unquoted.
     */
    public static class SdkConfig {
        @SerializedName("protocol")
        public String protocol;

        @SerializedName("totalSendItems")
        public int totalSendItems;

        @SerializedName("voiceSendItems")
        public int voiceSendItems;

        @SerializedName("serverTime")
        public String serverTime;

        @SerializedName("ip")
        public String ip;

        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("SdkConfig{");
            sb.append("protocol='").append(protocol).append('\'');
            sb.append(", totalSendItems=").append(totalSendItems);
            sb.append(", voiceSendItems=").append(voiceSendItems);
            sb.append(", serverTime=").append(serverTime);
            sb.append(", ip='").append(ip).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    public static class AppConfig {
        /**
         * The dotted JSON keys exist only in these annotations; each interval lands in a plain
         * int.
         */
        @SerializedName("upload.interval.access")
        public int pagePeriod;

        @SerializedName("upload.interval.search")
        public int searchPeriod;

        @SerializedName("upload.interval.custom")
        public int customPeriod;

        @SerializedName("upload.interval.order")
        public int orderPeriod;

        @SerializedName("upload.interval.register")
        public int registerPeriod;

        /**
         * Three log URLs sit side by side under the sit, prd and pre keys; nothing in this class
         * picks one of them.
         */
        @SerializedName("log.url.sit")
        public String sit;

        @SerializedName("log.url.prd")
        public String prd;

        @SerializedName("log.url.pre")
        public String pre;

        @SerializedName("appKey")
        public String appKey;

        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("AppConfig{");
            sb.append("pagePeriod=").append(pagePeriod);
            sb.append(", searchPeriod=").append(searchPeriod);
            sb.append(", customPeriod=").append(customPeriod);
            sb.append(", orderPeriod=").append(orderPeriod);
            sb.append(", registerPeriod=").append(registerPeriod);
            sb.append(", sit='").append(sit).append('\'');
            sb.append(", prd='").append(prd).append('\'');
            sb.append(", pre='").append(pre).append('\'');
            sb.append(", appKey='").append(appKey).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }
}
