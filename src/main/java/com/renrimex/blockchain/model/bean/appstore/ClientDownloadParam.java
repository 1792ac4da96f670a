/*
 * Read-only: five strings with getters only, so each value is whatever the config held; any of
 * them may be null.
 */
package com.renrimex.blockchain.model.bean.appstore;

/**
 * App wall settings of the channel config: the TMSDK product and task type, the welfare page and
 * the reward video request.
 */
public class ClientDownloadParam {

    private String taskProductId;
    private String taskType;
    private String url;
    private String requestId;
    private String requestToken;

    public String getTaskProductId() {
        return taskProductId;
    }

    public String getTaskType() {
        return taskType;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Used together with getRequestToken; StatsParams carries fields of the same two names.
     */
    public String getRequestId() {
        return requestId;
    }

    public String getRequestToken() {
        return requestToken;
    }
}
