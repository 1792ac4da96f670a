/*
 * Envelope of a feeds list reply with its own code field instead of ResponseResult; setData lets
 * the list be replaced after parsing.
 */
package com.renrimex.blockchain.model.bean.feeds;

import java.util.List;

/**
 * Answer of the feeds list request; code 1000 is success.
 */
public class FeedsListResult {

    private int code;
    private List<FeedsListItemBean> data;

    public int getCode() {
        return code;
    }

    public List<FeedsListItemBean> getData() {
        return data;
    }

    public void setData(List<FeedsListItemBean> data) {
        this.data = data;
    }
}
