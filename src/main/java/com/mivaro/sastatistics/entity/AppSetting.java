package com.mivaro.sastatistics.entity;

import com.mivaro.c.b.c;

public class AppSetting {


    @c(a = "appConfig")
    private AppConfig appConfig;

    @c(a = "sdkConfig")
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
        // Nested configs print through their own toString, and a missing section prints as "null".
        final StringBuffer sb = new StringBuffer("AppSetting{");
        sb.append("appConfig=").append(appConfig);
        sb.append(", sdkConfig=").append(sdkConfig);
        sb.append('}');
        return sb.toString();
    }

    /**
     * If the server leaves out totalSendItems or voiceSendItems, they keep the int default of 0.
     */
    public static class SdkConfig {
        @c(a = "protocol")
        public String protocol;

        @c(a = "totalSendItems")
        public int totalSendItems;

        @c(a = "voiceSendItems")
        public int voiceSendItems;

        @c(a = "serverTime")
        public String serverTime;

        @c(a = "ip")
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

    /**
     * Each interval is mapped from an "upload.interval.*" key and feeds a BizData.Type period. A
     * value of 0 turns off uploads for that type, because isSend returns false whenever the period
     * is 0.
     */
    public static class AppConfig {
        @c(a = "upload.interval.access")
        public int pagePeriod;

        @c(a = "upload.interval.search")
        public int searchPeriod;

        @c(a = "upload.interval.custom")
        public int customPeriod;

        @c(a = "upload.interval.order")
        public int orderPeriod;

        @c(a = "upload.interval.register")
        public int registerPeriod;

        /**
         * sit, prd and pre each hold the log URL from the key of the same suffix. Nothing here
         * picks between them.
         */
        @c(a = "log.url.sit")
        public String sit;

        @c(a = "log.url.prd")
        public String prd;

        @c(a = "log.url.pre")
        public String pre;

        @c(a = "appKey")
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
