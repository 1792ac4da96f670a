/*
 * Ad event whose type the caller chooses; each setter adds one optional named value, such as the
 * ad position, source, title or ad ids.
 */
package com.renrimex.blockchain.statistics;

/**
 * An ad event (adinview, adclick, adComplete, skipclick).
 */
public class AdStatistic extends AbstractStatistic {

    private AdStatistic(Builder builder) {
        super(builder);
    }

    public static class Builder extends AbstractStatistic.Builder<Builder> {

        /**
         * The type is sent exactly as given, for example "adclick".
         */
        public Builder(String type) {
            super(type);
        }

        public Builder setAdPosType(String adPosType) {
            return put("adPosType", adPosType);
        }

        public Builder setFrom(String from) {
            return put("from", from);
        }

        public Builder setTitle(String title) {
            return put("title", title);
        }

        public Builder setAdId(String adId) {
            return put("adId", adId);
        }

        public Builder setAdPosId(String adPosId) {
            return put("adPosId", adPosId);
        }

        /**
         * Each build takes its own copy of the values, so one builder can produce several events.
         */
        public AdStatistic build() {
            return new AdStatistic(this);
        }
    }
}
