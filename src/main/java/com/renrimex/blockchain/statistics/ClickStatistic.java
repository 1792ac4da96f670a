/*
 * Click event builder. The no-argument constructor sets the type "click" and the other accepts any
 * type. The setters add the click's named values, all as strings, and each is left out when null.
 */
package com.renrimex.blockchain.statistics;

/**
 * A click on something, named by its cType.
 */
public class ClickStatistic extends AbstractStatistic {

    private ClickStatistic(Builder builder) {
        super(builder);
    }

    public static class Builder extends AbstractStatistic.Builder<Builder> {

        public Builder() {
            // Delegates so that both constructors share one path into the base Builder.
            this("click");
        }

        public Builder(String type) {
            super(type);
        }

        public Builder setCType(String cType) {
            return put("cType", cType);
        }

        public Builder setContent(String content) {
            return put("content", content);
        }

        public Builder setSource(String source) {
            return put("source", source);
        }

        public Builder setTag(String tag) {
            return put("tag", tag);
        }

        /**
         * Takes a string rather than the State enum of AbstractStatistic.
         */
        public Builder setState(String state) {
            return put("state", state);
        }

        public Builder setPageId(String pageId) {
            return put("pageId", pageId);
        }

        /**
         * Also a string, not an Operator value.
         */
        public Builder setOp(String op) {
            return put("op", op);
        }

        public Builder setExt(String ext) {
            return put("ext", ext);
        }

        public ClickStatistic build() {
            return new ClickStatistic(this);
        }
    }
}
