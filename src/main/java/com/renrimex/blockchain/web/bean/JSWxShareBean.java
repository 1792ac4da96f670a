/*
 * Carries a page's share request as three read-only strings: the shared url, its thumbnail url and
 * h5type.
 */
package com.renrimex.blockchain.web.bean;

/**
 * A share that a web page asks for through the JS bridge.
 */
public class JSWxShareBean {

    private String url;
    private String thumbUrl;
    private String h5type;

    public String getUrl() {
        return url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getH5type() {
        return h5type;
    }
}
