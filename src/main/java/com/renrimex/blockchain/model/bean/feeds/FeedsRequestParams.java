/*
 * Read-only to callers: fields are private and set only through Builder, which writes into one
 * instance and hands it out from build.
 */
package com.renrimex.blockchain.model.bean.feeds;

/**
 * Parameters of one feeds list request, made with {@link Builder}.
 */
public class FeedsRequestParams {

    private String suffixUrl;
    private String baseUrl;
    private int channel;
    private String action;
    /**
     * Defaults to 0 when pageNo is never set; likewise channel is 0 and noVideo false.
     */
    private int pageNo;
    private boolean noVideo;

    /**
     * Private, so Builder is the only way to create one.
     */
    private FeedsRequestParams() {
    }

    public String getSuffixUrl() {
        return suffixUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public int getChannel() {
        return channel;
    }

    /**
     * "down" asks for the newest items.
     */
    public String getAction() {
        return action;
    }

    public int getPageNo() {
        return pageNo;
    }

    public boolean isNoVideo() {
        return noVideo;
    }

    public static class Builder {
        /**
         * The Builder fills a single instance, so calling build twice returns the same object, and
         * setter calls after build change what was already built.
         */
        private final FeedsRequestParams params = new FeedsRequestParams();

        public Builder suffixUrl(String suffixUrl) {
            params.suffixUrl = suffixUrl;
            return this;
        }

        public Builder baseUrl(String baseUrl) {
            params.baseUrl = baseUrl;
            return this;
        }

        public Builder channel(int channel) {
            params.channel = channel;
            return this;
        }

        public Builder action(String action) {
            params.action = action;
            return this;
        }

        public Builder pageNo(int pageNo) {
            params.pageNo = pageNo;
            return this;
        }

        public Builder noVideo(boolean noVideo) {
            params.noVideo = noVideo;
            return this;
        }

        public FeedsRequestParams build() {
            return params;
        }
    }
}
