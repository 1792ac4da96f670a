package com.kwad.sdk.nativead;

/**
 * Stand-in for the Kuaishou SDK's app download listener
 * (com.kwad.sdk.nativead.KsAppDownloadListener), which no registry serves.
 */
public interface KsAppDownloadListener {

    void onIdle();

    void onProgressUpdate(int progress);

    void onDownloadFinished();

    void onInstalled();
}
