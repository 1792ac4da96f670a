/*
 * Exposure event builder. The type defaults to "inview", and the setters name what was shown, its
 * news item and its page; any value left unset is simply absent from the request.
 */
package com.renrimex.blockchain.statistics;

/**
 * Something was shown, named by its eType.
 */
public class ExposureStatistic extends AbstractStatistic {

    private ExposureStatistic(Builder builder) {
        super(builder);
    }

    public static class Builder extends AbstractStatistic.Builder<Builder> {

        public Builder() {
            // Default type for the common case; the other constructor allows other exposure types.
            this("inview");
        }

        public Builder(String type) {
            super(type);
        }

        public Builder setEType(String eType) {
            return put("eType", eType);
        }

        public Builder setNewsId(String newsId) {
            return put("newsId", newsId);
        }

        public Builder setNewsType(String newsType) {
            return put("newsType", newsType);
        }

        public Builder setPageId(String pageId) {
            return put("pageId", pageId);
        }

        public Builder setExt(String ext) {
            return put("ext", ext);
        }

        public ExposureStatistic build() {
            return new ExposureStatistic(this);
        }
    }
}
