/*
 * The package name is only read here and the click count only written; the count is looked up by
 * its field name string, so renaming mClickCount breaks the sort.
 */
package com.renrimex.blockchain.model.bean.lockscreen;

/**
 * An app installed on the phone, with how often the lock screen tools opened it.
 */
public class SystemApp {

    private String mAppPackageName;
    /**
     * Sorted on by name (ListUtils.sort(list, false, "mClickCount")).
     */
    private int mClickCount;

    public String getAppPackageName() {
        return mAppPackageName;
    }

    public void setClickCount(int clickCount) {
        this.mClickCount = clickCount;
    }
}
