/*
 * Login event with the fixed type "login"; guid and phone are added only when non-null.
 */
package com.renrimex.blockchain.statistics;

/**
 * A user logged in for the first time.
 */
public class LoginStatistic extends AbstractStatistic {

    private LoginStatistic(Builder builder) {
        super(builder);
    }

    /**
     * Sends exactly as sendStatistic does and adds nothing to it.
     */
    public void sendLoginStatistic() {
        sendStatistic();
    }

    public static class Builder extends AbstractStatistic.Builder<Builder> {

        public Builder() {
            super("login");
        }

        /**
         * This guid goes out as a value of the event, in addition to the guid StatisticsManager
         * adds from CommonSource.
         */
        public Builder setGuid(String guid) {
            return put("guid", guid);
        }

        public Builder setPhone(String phone) {
            return put("phone", phone);
        }

        public LoginStatistic build() {
            return new LoginStatistic(this);
        }
    }
}
