/*
 * Page event with the fixed type "page" and a single pType value.
 */
package com.renrimex.blockchain.statistics;

/**
 * A page was opened, named by its pType.
 */
public class PageStatistic extends AbstractStatistic {

    private PageStatistic(Builder builder) {
        super(builder);
    }

    /**
     * Sends the page statistic of pType.
     */
    public static void sendSimplePage(String pType) {
        // Builds and sends in one step; a null pType is left out, so only the type goes along with
        // the guid.
        new Builder().setPType(pType).build().sendStatistic();
    }

    public static class Builder extends AbstractStatistic.Builder<Builder> {

        public Builder() {
            super("page");
        }

        public Builder setPType(String pType) {
            return put("pType", pType);
        }

        public PageStatistic build() {
            return new PageStatistic(this);
        }
    }
}
