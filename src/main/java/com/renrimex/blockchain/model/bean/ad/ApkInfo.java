/*
 * Plain mutable record of a downloaded app: package name, two display titles and a download type,
 * each set separately and read back unchanged.
 */
package com.renrimex.blockchain.model.bean.ad;

/**
 * The app of a started download, as reported in statistics.
 */
public class ApkInfo {

    private String pkg;
    private String title;
    private String subTitle;
    /**
     * Kept as free text; nothing here checks it against the AppStoreData.DownloadType names.
     */
    private String downloadType;

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(String downloadType) {
        this.downloadType = downloadType;
    }
}
