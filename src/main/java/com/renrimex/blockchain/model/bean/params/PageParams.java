/*
 * Mutable holder of a page url and a status bar style int; the style has a setter but no getter
 * here and defaults to 0.
 */
package com.renrimex.blockchain.model.bean.params;

/**
 * What the page opened by ActivityRouter.jumpPage shows.
 */
public class PageParams {

    private String url;
    private int statusBarStyle;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setStatusBarStyle(int statusBarStyle) {
        this.statusBarStyle = statusBarStyle;
    }
}
