/*
 * Read-only holder of one display string; the count is not parsed into a number.
 */
package com.renrimex.blockchain.model.bean.appstore;

/**
 * How many diamond exchanges the user has left today, as text.
 */
public class LimitData {

    private String desc;

    public String getDesc() {
        return desc;
    }
}
