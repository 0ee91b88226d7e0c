/*
 * Fixes the build's target server and switches, and exposes them as static lookups. SERVER_ENV
 * picks one of the ENV_ ids, and getServerUrl, getServerHost, getPortNumber, getRegionCode and
 * isStandardServer each map that id through their own switch. System properties override the URL,
 * host, port and Twitter address independently of one another. imageBaseUrl is computed from
 * getServerUrl when the class is first loaded, so an iloyalty.serverUrl override has to be set
 * before that point or the images keep the compiled address. The database path helpers read
 * AndroidApplication.appContext, which must already be set. ConfigKey names the keys of AppState's
 * configValues map.
 */
package com.cyvetec.iloyalty;

import android.os.Build;

import java.text.SimpleDateFormat;

public class EnvironmentConfig {
    /**
     * Boxed Boolean constants, so callers testing them in an if are unboxed each time.
     */
    public final static Boolean enableLogging = true;
    public final static Boolean enableAnalytics = true;

    // Defining a server environment here

    public static final int ENV_HK_UAT = 0;
    /**
     * The ids run 0 to 14 with no gaps. They are only compared against SERVER_ENV in the switches
     * below, so all that matters is that each stays distinct.
     */
    public static final int ENV_HK_PROD = 1;
    public static final int ENV_CN_UAT = 2;
    public static final int ENV_CN_PROD = 3;
    public static final int ENV_TW_UAT = 4;
    public static final int ENV_TW_PROD = 5;
    public static final int ENV_CN_ITRAIN = 6;
    public static final int ENV_SIN_UAT = 7;
    public static final int ENV_SIN_PROD = 8;
    public static final int ENV_HK_STANDALONE = 9;
    public static final int ENV_CN_STANDALONE = 10;
    public static final int ENV_TW_STANDALONE = 11;
    public static final int ENV_SIN_STANDALONE = 12;
    public static final int ENV_CNIS_PROD = 13;
    public static final int ENV_HK_ITRAIN = 14;

    /**
     * Every switch in this class keys off this constant, so changing it moves URL, host, port,
     * region and isStandardServer together. With ENV_CN_PROD and no overrides, getRegionCode gives
     * "CN", getPortNumber gives 31001 and isStandardServer gives true.
     */
    private static final int SERVER_ENV = ENV_CN_PROD;


    // Keys of the server configuration values
    public enum ConfigKey{
        /**
         * These constants key AppState's configValues map; adding one changes nothing here,
         * because nothing in this class reads that map.
         */
        IOSVERSION,
        ANDROIDVERSION,
        SHOWSECTIONFILTERATHOME,
        SHOWADSECOND,
        HOMEPERSONALIZATION,
        MEMBERSCHEME_ZH,
        MEMBERSCHEME_SC,
        MEMBERSCHEME_EN,
        DATAPOLICY_ZH,
        DATAPOLICY_SC,
        DATAPOLICY_EN,
        CONNECTTIMEOUT,
        SHOWMENUBARATHOME,
        APPDEFAULTLANGUAGE,
        APPLANGUAGEEN,
        APPLANGUAGESC,
        APPLANGUAGEZH,
        APPSNSFACEBOOK,
        APPSNSTWITTER,
        APPSNSWECHAT,
        APPSNSWEIBO,
        APPDISPLAYDPBAL,
        APPVIDEOHOST,
        APPMAPHOST,
        STOREDELIVERYTIMESELECT,
        SMSVERIFY,
        SHOWONLINESTORESORTING,
        ENABLESORTING1,
        ENABLESORTING2,
        ENABLESORTING3,
        CSENQUIRYURL,
        APPSHOWORDERHIST,
        APPSHOWADDRSETUP
    }

    // Parameters for date formats
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    // Base address of the server images
    public static final String imageBaseUrl = getServerUrl() + "images/";


    /**
     * Returning the absolute file path for database file
     * @return  Database absolute path for this application
     */
    public static String getDatabasePath() {
        // From API 17 the data directory comes from ApplicationInfo; older releases build it from
        // the package name. Both branches end in "/databases/" with a trailing slash, so callers
        // can append a file name directly.
        if(Build.VERSION.SDK_INT >= 17)
            return AndroidApplication.appContext.getApplicationInfo().dataDir + "/databases/";
        else
            return "/data/data/" + AndroidApplication.appContext.getPackageName() + "/databases/";
    }

    /**
     * Returning the absolute file path for the temporary database folder
     * @return  Temporary database absolute path for this application
     */
    public static String getTempDatabasePath() {
        // Same branching as getDatabasePath but pointing at a separate "databasesTemp" folder
        // beside it, so temporary and live database files never share a directory.
        if(Build.VERSION.SDK_INT >= 17)
            return AndroidApplication.appContext.getApplicationInfo().dataDir + "/databasesTemp/";
        else
            return "/data/data/" + AndroidApplication.appContext.getPackageName() + "/databasesTemp/";
    }

    /**
     * Returning the target server URL according to the environment setting
     */
    public static String getServerUrl() {
        // The setting iloyalty.serverUrl points the app at another server, e.g. a local stand-in.
        if (System.getProperty("iloyalty.serverUrl") != null)
            return System.getProperty("iloyalty.serverUrl");
        // Reached only when iloyalty.serverUrl is unset. The default branch runs only for a
        // SERVER_ENV outside the listed ids.
        switch(SERVER_ENV){
            case ENV_HK_UAT:
                return "http://uat-hk.example:49555/iloyalty_revamp_uat/";
            case ENV_HK_PROD:
                return "https://hk.loyalty-server.example:49880/iloyalty_revamp/";
            case ENV_CN_UAT:
                return "http://uat-hk.example:59555/iloyalty_revamp_uat_cn/";
            case ENV_CN_PROD:
                return "https://cn.loyalty-server.example:49880/iloyalty_revamp_cn/";
            case ENV_TW_UAT:
                return "http://uat-hk.example:39555/iloyalty_revamp_uat_tw/";
            case ENV_TW_PROD:
                return "https://tw.loyalty-server.example:49880/iloyalty_revamp_tw/";
            case ENV_CN_ITRAIN:
                return "http://cn.loyalty-server.example:28666/iloyalty_itraining_cn/";
            case ENV_SIN_UAT:
                return "http://uat-hk.example:29555/iloyalty_revamp_uat_sg/";
            case ENV_SIN_PROD:
                return "https://sg.loyalty-server.example:49880/iloyalty_revamp_sg/";
            case ENV_HK_STANDALONE:
                return "http://hk.loyalty-server.example:49881/iloyalty_revamp/";
            case ENV_CN_STANDALONE:
                return "http://cn.loyalty-server.example:59661/iloyalty_revamp_cn/";
            case ENV_TW_STANDALONE:
                return "http://tw.loyalty-server.example:39661/iloyalty_revamp_tw/";
            case ENV_SIN_STANDALONE:
                return "http://sg.loyalty-server.example:39661/iloyalty_revamp_sg/";
            case ENV_CNIS_PROD:
                return "https://cnis.loyalty-server.example:49880/iloyalty_revamp_cn/";
            case ENV_HK_ITRAIN:
                return "https://hkis.loyalty-server.example:60003/iloyalty_revamp/";
            default:
                return "http://uat-hk.example:49555/iloyalty_revamp_uat/";
        }
    }

    /**
     * Returning the region code
     *
     * @return String
     */
    public static String getRegionCode() {
        // There is no system-property override here, so even when iloyalty.serverUrl points
        // elsewhere the region still follows SERVER_ENV. An unknown id falls back to "HK".
        switch (SERVER_ENV) {
            case ENV_HK_UAT:
                return "HK";
            case ENV_HK_PROD:
                return "HK";
            case ENV_CN_UAT:
                return "CN";
            case ENV_CN_PROD:
                return "CN";
            case ENV_TW_UAT:
                return "TW";
            case ENV_TW_PROD:
                return "TW";
            case ENV_CN_ITRAIN:
                return "CN";
            case ENV_SIN_UAT:
                return "SG";
            case ENV_SIN_PROD:
                return "SG";
            case ENV_HK_STANDALONE:
                return "HK";
            case ENV_CN_STANDALONE:
                return "CN";
            case ENV_TW_STANDALONE:
                return "TW";
            case ENV_SIN_STANDALONE:
                return "SG";
            case ENV_CNIS_PROD:
                return "SC";
            case ENV_HK_ITRAIN:
                return "SH";
            default:
                return "HK";
        }
    }

    /**
     * Returning the target server host name according to the environment setting
     */
    public static String getServerHost() {
        // This override is independent of iloyalty.serverUrl: setting only the URL leaves the host
        // at the compiled value for SERVER_ENV, and the reverse also holds.
        if (System.getProperty("iloyalty.serverHost") != null)
            return System.getProperty("iloyalty.serverHost");
        switch(SERVER_ENV){
            case ENV_HK_UAT:
                return "uat-hk.example";
            case ENV_HK_PROD:
                return "hk.loyalty-server.example";
            case ENV_CN_UAT:
                return "uat-hk.example";
            case ENV_CN_PROD:
                return "cn-gateway.example";
            case ENV_TW_UAT:
                return "uat-hk.example";
            case ENV_TW_PROD:
                return "hk.loyalty-server.example";
            case ENV_CN_ITRAIN:
                return "uat-hk.example";
            case ENV_SIN_UAT:
                return "203.0.113.205";
            case ENV_SIN_PROD:
                return "hk.loyalty-server.example";
            case ENV_HK_STANDALONE:
                return "hk.loyalty-server.example";
            case ENV_CN_STANDALONE:
                return "cn-gateway.example";
            case ENV_TW_STANDALONE:
                return "hk.loyalty-server.example";
            case ENV_SIN_STANDALONE:
                return "hk.loyalty-server.example";
            case ENV_CNIS_PROD:
                return "cnis.loyalty-server.example";
            case ENV_HK_ITRAIN:
                return "hkis.loyalty-server.example";
            default:
                return "uat-hk.example";
        }
    }


    /**
     * Returning the target port number according to the environment setting
     */
    public static int getPortNumber() {
        // The property is parsed with Integer.parseInt, so "8080" gives 8080 while a non-numeric
        // value throws NumberFormatException instead of falling back to the switch.
        if (System.getProperty("iloyalty.portNumber") != null)
            return Integer.parseInt(System.getProperty("iloyalty.portNumber"));
        switch(SERVER_ENV){
            case ENV_HK_UAT:
                return 30002;
            case ENV_HK_PROD:
                return 30001;
            case ENV_CN_UAT:
                return 30003;
            case ENV_CN_PROD:
                return 31001;
            case ENV_TW_UAT:
                return 30004;
            case ENV_TW_PROD:
                return 30001;
            case ENV_CN_ITRAIN:
                return 30002;
            case ENV_SIN_UAT:
                return 30002;
            case ENV_SIN_PROD:
                return 30001;
            case ENV_HK_STANDALONE:
                return 30001;
            case ENV_CN_STANDALONE:
                return 31001;
            case ENV_TW_STANDALONE:
                return 30001;
            case ENV_SIN_STANDALONE:
                return 30001;
            case ENV_CNIS_PROD:
                return 31001;
            case ENV_HK_ITRAIN:
                return 30001;
            default:
                return 30002;
        }
    }

    /**
     * Returns false only for the four STANDALONE ids and true for every other id, including
     * unknown ones. No system property can change the answer.
     */
    public static boolean isStandardServer() {
        switch(SERVER_ENV){
            case ENV_HK_STANDALONE:
            case ENV_CN_STANDALONE:
            case ENV_TW_STANDALONE:
            case ENV_SIN_STANDALONE:
                return false;

        }
        return true;
    }

    /**
     * Returning the base address of Twitter's hosts; the setting iloyalty.twitterUrl points them
     * elsewhere.
     */
    public static String getTwitterUrl() {
        // Falls back to the public Twitter API base when iloyalty.twitterUrl is unset; the result
        // ends in a slash so paths can be appended.
        return System.getProperty("iloyalty.twitterUrl", "https://api.twitter.com/");
    }
}
