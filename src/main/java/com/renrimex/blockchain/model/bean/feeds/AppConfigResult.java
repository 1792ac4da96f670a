/*
 * Read-only tree of the tab config: the top level holds one Config of app-wide switches and the
 * ordered list of bottom tabs, and Config in turn nests the login guide look and the app wall
 * settings. Every member has only a getter, so values stay as the reply gave them; any object or
 * list may be null, and booleans default to false.
 */
package com.renrimex.blockchain.model.bean.feeds;

import com.renrimex.blockchain.model.bean.appstore.ClientDownloadParam;
import com.renrimex.blockchain.model.bean.usercenter.LoginGuideBean;

import java.util.List;

/**
 * The channel tab config of the server: the app settings and the bottom tabs of the main screen.
 */
public class AppConfigResult {

    private Config config;
    private List<BottomTabItem> bottomTabs;

    public Config getConfig() {
        return config;
    }

    public List<BottomTabItem> getBottomTabs() {
        return bottomTabs;
    }

    /**
     * Static nested class, so it is created and read without an outer AppConfigResult instance.
     */
    public static class Config {
        /**
         * Whether accounts are used: off hides the login guide and the long-push switches.
         */
        private boolean account;
        /**
         * Both nested settings objects may be null when the config leaves them out; check before
         * reading.
         */
        private LoginGuideBean loginGuide;
        private ClientDownloadParam clientDownloadParam;
        /**
         * Lock screen style; "tools" is not enabled.
         */
        private String screenType;
        private boolean hideAdNotify;
        /**
         * Code of the bottom tab that shows the user's own page.
         */
        private String mineTabId;

        public boolean isAccount() {
            return account;
        }

        public LoginGuideBean getLoginGuide() {
            return loginGuide;
        }

        public ClientDownloadParam getClientDownloadParam() {
            return clientDownloadParam;
        }

        public String getScreenType() {
            return screenType;
        }

        public boolean isHideAdNotify() {
            return hideAdNotify;
        }

        public String getMineTabId() {
            return mineTabId;
        }
    }

    /**
     * A bottom tab: its code ("32" diamond, "17" health, ...), its title and, for a web tab, its
     * page.
     */
    public static class BottomTabItem {
        private String code;
        private String name;
        private String url;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
