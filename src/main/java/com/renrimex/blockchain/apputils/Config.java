/*
 * Holds the build flavour flags, a few mutable app-wide statics and the full list of server
 * endpoints. SERVER_URL is fixed when the class loads. Every SERVER_URLS constant is computed from
 * it when SERVER_URLS is first used, so setting the property afterwards changes no endpoint. The
 * flags, the default tab code and the package list are plain public fields that any code may
 * change at runtime.
 */
package com.renrimex.blockchain.apputils;

import java.util.ArrayList;
import java.util.List;

/**
 * Build flavour flags, app-wide statics and the server addresses.
 * <p>
 * The server base url is a setting: the system property {@value #SERVER_URL_PROPERTY}, read once
 * when this class loads, default {@value #DEFAULT_SERVER_URL}. Every {@link UrlPair} of
 * {@link SERVER_URLS} is that base url plus its own suffix.
 */
public class Config {

    public static final String SERVER_URL_PROPERTY = "qknode.server.url";
    public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8360";
    /**
     * Example: with the property set to base B, CHANNEL_TAB_CONFIG.url is B followed by
     * "/config/tabs"; with the property unset, DEFAULT_SERVER_URL is the base.
     */
    public static final String SERVER_URL = System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL);

    /**
     * This build is the news app; the step, game and tool flavours are off.
     */
    public static boolean isNewsApp = true;
    public static boolean isStepApp = false;
    public static boolean isGameApp = false;
    public static boolean isToolApp = false;

    /**
     * Whether the lock screen page may be shown when the screen turns off or on.
     */
    public static boolean showLockScreen = true;

    /**
     * Tab opened after a first login relaunches the main screen.
     */
    public static String defaultLoginTabCode = "1";

    /**
     * Packages of the apps the app wall and the exchange screen have listed.
     */
    public static List<String> sAppStorePkgList = new ArrayList<>();

    /**
     * A server address: url = baseUrl + suffix.
     */
    public static class UrlPair {
        public final String baseUrl;
        public final String suffix;
        public final String url;

        /**
         * Package-private, so endpoints are declared only in this package. All three fields are
         * final, so url always stays baseUrl + suffix.
         */
        UrlPair(String baseUrl, String suffix) {
            this.baseUrl = baseUrl;
            this.suffix = suffix;
            // Plain concatenation with no slash added, so each suffix starts with one. For
            // example, base B and "/stats" give B/stats.
            this.url = baseUrl + suffix;
        }
    }

    /**
     * Its constants are built the first time SERVER_URLS is used, which also loads Config, so they
     * always see the final SERVER_URL. All of them share that single base.
     */
    public static class SERVER_URLS {
        // h5 pages
        public static final UrlPair DEFAULT_WEB_URL = new UrlPair(SERVER_URL, "/h5/welfare");
        public static final UrlPair DOWNLOAD_TAB_WITHDRAWAL_H5 = new UrlPair(SERVER_URL, "/h5/withdraw");
        public static final UrlPair FIRST_READ_NEWS_H5 = new UrlPair(SERVER_URL, "/h5/first_read_news");
        public static final UrlPair USER_REGISTER_PROTOCAL_URL = new UrlPair(SERVER_URL, "/h5/protocol");
        public static final UrlPair USER_REGISTER_PRIVACY_URL = new UrlPair(SERVER_URL, "/h5/privacy");

        // config
        public static final UrlPair CHANNEL_TAB_CONFIG = new UrlPair(SERVER_URL, "/config/tabs");
        public static final UrlPair MINOR_CONFIG = new UrlPair(SERVER_URL, "/config/minor");

        // user center
        public static final UrlPair USER_TOURIST_LOGIN = new UrlPair(SERVER_URL, "/user/login/tourist");
        public static final UrlPair USER_PHONE_LOGIN = new UrlPair(SERVER_URL, "/user/login/phone");
        public static final UrlPair USER_WALLET_INFO = new UrlPair(SERVER_URL, "/user/wallet");
        public static final UrlPair USER_COIN_TOTAL = new UrlPair(SERVER_URL, "/user/coin/total");
        public static final UrlPair USER_WITHDRAWAL_LIST = new UrlPair(SERVER_URL, "/user/withdraw/list");

        // app wall
        public static final UrlPair APP_STORE_LIST = new UrlPair(SERVER_URL, "/appstore/list");
        public static final UrlPair APP_STORE_TODAY_DOWNLOAD = new UrlPair(SERVER_URL, "/appstore/download/today");
        public static final UrlPair APP_STORE_DOWNLOAD_REWARD = new UrlPair(SERVER_URL, "/appstore/download/reward");
        public static final UrlPair APP_STORE_INC_DOWNLOAD_REWARD = new UrlPair(SERVER_URL, "/appstore/download/inc_reward");
        public static final UrlPair APP_STORE_DOWNLOAD_PROGRESS = new UrlPair(SERVER_URL, "/appstore/download/progress");
        public static final UrlPair APP_STORE_CPD_REPORT = new UrlPair(SERVER_URL, "/appstore/cpd/report");
        public static final UrlPair APP_STORE_TMSDK_INSTALL = new UrlPair(SERVER_URL, "/appstore/tmsdk/install");
        public static final UrlPair APP_STORE_RECENT_APPS = new UrlPair(SERVER_URL, "/appstore/recent_apps");
        public static final UrlPair APP_STORE_REWARD_VIDEO_WATCH = new UrlPair(SERVER_URL, "/appstore/reward_video/watch");
        public static final UrlPair APP_STORE_EXCHANGE_LIMIT = new UrlPair(SERVER_URL, "/appstore/exchange/limit");
        public static final UrlPair APP_STORE_TASK_INFO = new UrlPair(SERVER_URL, "/appstore/task");

        // lock screen news
        public static final UrlPair FEEDS_ITEMS_URL = new UrlPair(SERVER_URL, "/feeds/items");
        public static final UrlPair FEEDS_READ_URL = new UrlPair(SERVER_URL, "/feeds/read");

        // ads
        public static final UrlPair AD_BORING_INFO = new UrlPair(SERVER_URL, "/ad/boring/info");
        public static final UrlPair AD_CLICK_COIN = new UrlPair(SERVER_URL, "/ad/click/coin");

        // statistics
        public static final UrlPair STATISTICS = new UrlPair(SERVER_URL, "/stats");
    }
}
