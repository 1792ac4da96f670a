/*
 * Share event builder. The caller gives the type, and the setters add the destination, news id,
 * share type and h5 type, each left out when null.
 */
package com.renrimex.blockchain.statistics;

/**
 * A share to another app.
 */
public class ShareStatistic extends AbstractStatistic {

    private ShareStatistic(Builder builder) {
        super(builder);
    }

    public static class Builder extends AbstractStatistic.Builder<Builder> {

        public Builder(String type) {
            super(type);
        }

        /**
         * dest is a free string; nothing here limits it to particular apps.
         */
        public Builder setDest(String dest) {
            return put("dest", dest);
        }

        public Builder setNewsId(String newsId) {
            return put("newsId", newsId);
        }

        public Builder setShareType(String shareType) {
            return put("shareType", shareType);
        }

        public Builder setH5Type(String h5Type) {
            return put("h5Type", h5Type);
        }

        public ShareStatistic build() {
            return new ShareStatistic(this);
        }
    }
}
