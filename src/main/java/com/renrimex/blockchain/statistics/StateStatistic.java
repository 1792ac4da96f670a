/*
 * State event: a type chosen by the caller plus one sType value, which is left out when null.
 */
package com.renrimex.blockchain.statistics;

/**
 * A state was reached, named by its sType.
 */
public class StateStatistic extends AbstractStatistic {

    private StateStatistic(Builder builder) {
        super(builder);
    }

    public static class Builder extends AbstractStatistic.Builder<Builder> {

        /**
         * No default type, unlike the click builder.
         */
        public Builder(String type) {
            super(type);
        }

        public Builder setSType(String sType) {
            return put("sType", sType);
        }

        public StateStatistic build() {
            return new StateStatistic(this);
        }
    }
}
