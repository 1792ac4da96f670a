package com.tmsdk.module.ad;

/**
 * Stand-in for a TMSDK ad (com.tmsdk.module.ad.StyleAdEntity), which no registry serves: the
 * fields the app reads of a coin download task.
 */
public class StyleAdEntity {

    public String mIconUrl;
    public String mMainTitle;
    public String mSubTitle;
    public String mPkgName;
    public String mUniqueKey;
    public String mDownloadUrl;
}
