/*
 * Base of the statistic events. A subclass Builder starts a map with the event type, its setters
 * add named values through put, and build copies that map into the event. The event's
 * sendStatistic then hands the map to StatisticsManager.
 */
package com.renrimex.blockchain.statistics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A statistic event: a type plus named values, sent to the server's statistics endpoint by
 * StatisticsManager. Each kind has a Builder that names its values.
 */
public abstract class AbstractStatistic {

    /**
     * Where a page or reward was reached from.
     */
    public enum Ref {
        integral_wall_download, timeRedPackDialog, signInDialog, coinDialog, login, meBanner
    }

    public enum State {
        success, failure
    }

    /**
     * What the user did to a dialog.
     */
    public enum Operator {
        ok, cancel, back, outside, guest
    }

    public enum PageType {
        lockScreen
    }

    /**
     * Insertion order is kept, so "type" always comes first when the values become query
     * parameters.
     */
    private final Map<String, String> values;

    protected AbstractStatistic(Builder<?> builder) {
        // Copied, so later calls on the same builder do not change an event already built.
        values = new LinkedHashMap<>(builder.values);
    }

    public void sendStatistic() {
        StatisticsManager.getInstance().sendStatistic(values);
    }

    /**
     * B is the concrete builder type, which lets put return it so a subclass's setters chain
     * without casts.
     */
    protected abstract static class Builder<B extends Builder<B>> {
        private final Map<String, String> values = new LinkedHashMap<>();

        protected Builder(String type) {
            values.put("type", type);
        }

        /**
         * A null value is left out.
         */
        @SuppressWarnings("unchecked")
        protected B put(String key, String value) {
            // Because null is skipped, passing null for a key already set keeps the earlier value;
            // a non-null value for a repeated key replaces it.
            if (value != null) {
                values.put(key, value);
            }
            // The unchecked cast holds as long as each subclass passes itself as B.
            return (B) this;
        }
    }
}
