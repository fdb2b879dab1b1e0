/*
 * init picks one environment file by name, and any name it does not recognise falls back to
 * production. It then copies the app server and passport URLs into the alias fields the app reads.
 * Last, the optional system property overrides a fixed set of those fields. Everything is static,
 * so readers see empty fields until init runs, and a second call repeats all three steps.
 */
package com.mivaro.dreamhome.base.config;

/**
 * The environment and the base URLs the app reads, filled by {@link #init(String)} from the environment's URL
 * file. The system property {@code dreamhome.server} (a base URL), when set, points every base URL the app
 * reads at that server.
 */
public class AppConfig {

    /** The environment ("prd", "pre", "prexg" or "sit") under the three names its readers use. */
    public static String ENV, ENV_MODE, environment;

    /** Read by the app; derived from the environment's hosts in {@link #init(String)}. */
    public static String BASE_URL, baseUrl, SERVER_URL, WEB_BASE_URL, API_HOST, SMS_LOGIN_URL, SMS_LOGIN_HOST,
            IDS_URL, ASC_URL, MEMBER_URL;

    /** Written by the environment files. */
    public static String XJJY_URL, HX_URL, SERVE_M_URL, PAY_PASSPORT_URL, PASSPORT_URL, AQ_URL, API_URL, VCS_URL;
    public static String PRODUCT_URL, PRODUCT_M_URL, YUSHOU_URL, WWW_URL, SNCFC_URL, CDOSS_URL, REVIEW_URL, M_URL;
    public static String MOIS_URL, SHOP_URL, FAVORITE_URL, SMA_URL, SEARCH_URL, DS_URL, TH_URL, SALE_URL, LIB_URL;
    public static String LIB_ALT_URL, SHOPPING_URL, RES_URL, ASSSS_URL, PAI_URL, TWO_URL, SHOW_URL, ICPS_URL, JU_URL;
    public static String MPAY_URL, VIP_URL, IMAGE_URL, SNBOOK_URL, TRACE_URL, REG_URL, T_URL, QUAN_URL;
    public static String REVIEW_IMAGE_URL, MPAY_HTTPS_URL, MPAY_SECURE_URL, S_URL, MFS_URL, RXF_URL, REC_URL;
    public static String CPSS_URL, MY_URL, MY_API_URL, MESSAGE_URL, F_URL, IP_SERVICE_URL, VFAST_HTTPS_URL;
    public static String VFAST_URL, ORDER_URL, PCSS_LABEL_URL, LUCKY_URL, C_URL, PRODUCT_MAIN_URL, FCT_URL, ACT_URL;
    public static String ZC_URL, SHOP_SEARCH_URL, MPCS_URL, NMQS_URL, JUA_URL, ZC_M_URL, CONTACTS_URL, HBH5_URL;
    public static String FIAPP_URL, PIN_URL, AIS_URL, SIGN_URL, PAI_MAIN_URL, HQ_URL, APP_API_URL, MRS_URL;
    public static String SALE_MAIN_URL, RES_CN_URL, JU_MAIN_URL, PIN_M_URL, TEMAI_URL, YZDH_URL, FAST_URL, SOLP_URL;
    public static String TSS_URL, SLV_URL, EBUY_URL, GWSMEM_URL, KA_URL, CUXIAO_URL, GUANG_URL, SLDES_URL, SNTM_URL;
    public static String SNTM_M_URL, YXGATHER_URL, UNION_URL, MZFS_URL, SNXD_URL, ISSM_URL, VR_URL, LS_SNXD_URL;
    public static String TRY_URL, NEWMEM_URL, AUTO_URL, PGUA_URL, SUGS_URL, PRESSLRES_URL, LVC_URL, VIDEO_URL;
    public static String CCFS_URL, SHOPPING_SNXD_URL, CMS_API_URL, LSMMAPI_URL, SUMFS_URL, LV_URL, ONE_M_URL;
    public static String PTH_URL, NHWG_URL, SNMP_URL, SUPERVIP_URL, FCIISS_URL, SNTK_URL, MSINODE_URL;
    public static String APP_SERVER_URL, ECS_URL, B2C_URL, CFC_URL, MOBILE_URL, SHOP_M_APP_URL, APSCORE_URL;
    public static String SALE_M_URL, LIB_SERVICE_URL, RES_M_URL, ASSS_URL, PAI_M_URL, SHP_URL, SHOW_M_URL, JU_M_URL;
    public static String UIMG_URL, BOOK_URL, COUPON_URL, MPAY_HTTP_URL, MY_CENTER_URL, F_M_URL, C_M_URL;
    public static String PRODUCT_DETAIL_URL, MZC_URL, HB_H5_URL, TEMAI_M_URL, GWS_MEM_URL, KA_M_URL, PROMOTION_URL;
    public static String TM_URL, TM_M_URL, YX_GATHER_DEVICE_URL, XD_URL, LS_XD_URL, TRYP_M_URL, NEW_MEM_URL, AUT_URL;
    public static String RESERVED_URL, RESERVED_URL_2, RESERVED_URL_3, RESERVED_URL_4, M1_URL, MP_URL;
    public static String RESERVED_URL_5, SUPER_VIP_URL, FCIIS_URL, TK_URL, MSI_NODE_URL;

    /**
     * ENV keeps the given name even when production URLs are loaded. For example, "dev" gives ENV
     * "dev" with the production hosts, and a null env also takes production.
     */
    public static void init(String env) {
        ENV = ENV_MODE = environment = env;
        if ("sit".equals(env)) {
            IntegrationTestUrls.initUrls();
        } else if ("pre".equals(env)) {
            PreReleaseUrls.initUrls();
        } else if ("prexg".equals(env)) {
            GrayPreReleaseUrls.initUrls();
        } else {
            ProductionUrls.initUrls();
        }
        // the app server is XJJY_URL, named APP_SERVER_URL in the sit file
        String appServer = "sit".equals(env) ? APP_SERVER_URL : XJJY_URL;
        // All five aliases get the same string, so changing one later does not change the others.
        BASE_URL = baseUrl = SERVER_URL = WEB_BASE_URL = API_HOST = appServer;
        // Login, SMS, IDS and ASC all use the passport host of the chosen file.
        SMS_LOGIN_URL = SMS_LOGIN_HOST = IDS_URL = ASC_URL = PASSPORT_URL;
        MEMBER_URL = MY_URL;
        // An unset or empty property leaves the file's URLs in place.
        String server = System.getProperty("dreamhome.server");
        if (server != null && server.length() > 0) {
            // A value without a trailing '/' gets one, and a value ending in '/' is kept as it is.
            server = server.endsWith("/") ? server : server + "/";
            // API_URL, PASSPORT_URL and TRACE_URL are overridden as well. The other URLs written
            // by the environment file keep their values, so screens reading those fields still
            // reach the file's hosts.
            BASE_URL = baseUrl = SERVER_URL = WEB_BASE_URL = API_HOST = API_URL = server;
            SMS_LOGIN_URL = SMS_LOGIN_HOST = IDS_URL = ASC_URL = MEMBER_URL = PASSPORT_URL = TRACE_URL = server;
        }
    }
}
