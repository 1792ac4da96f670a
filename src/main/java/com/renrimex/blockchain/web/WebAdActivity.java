/*
 * Shows an ad landing page like WebActivity does, but loads the url exactly as given.
 */
package com.renrimex.blockchain.web;

/**
 * An ad's landing page (scheme://adweb?url=...). It is a third party's page, so it gets no user
 * info.
 */
public class WebAdActivity extends WebActivity {

    @Override
    protected boolean withUserInfo() {
        return false;
    }
}
