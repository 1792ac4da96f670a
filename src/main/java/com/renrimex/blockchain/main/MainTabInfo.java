/*
 * Immutable holder for one bottom-bar tab, identified only by its code string, which is fixed when
 * the tab is constructed.
 */
package com.renrimex.blockchain.main;

/**
 * A tab of the main screen's bottom bar, in bar order (MainActivityViewModel.mMainTabInfos).
 */
public class MainTabInfo {

    /**
     * The tab's code from the tab config ("32" diamond, "17" health, ...).
     */
    public final String code;

    public MainTabInfo(String code) {
        this.code = code;
    }
}
