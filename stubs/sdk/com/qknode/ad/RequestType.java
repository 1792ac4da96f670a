package com.qknode.ad;

/**
 * Stand-in for the maker's ad library enum of ad positions (com.qknode.ad.RequestType), which no
 * registry serves. value() is the position's name towards the server and in statistics.
 */
public enum RequestType {
    REWARD_VIDEO("reward_video"),
    FULL_SCREEN_VIDEO("full_screen_video"),
    FEEDS_THREE("feeds_three"),
    FEEDS_BIG("feeds_big"),
    FEEDS_VIDEO("feeds_video"),
    TIME_RED_PACK("time_red_pack"),
    SIGN_IN_DIALOG("sign_in_dialog"),
    REWARD_VIDEO_DIALOG("reward_video_dialog"),
    H5_COIN_DIALOG("h5_coin_dialog"),
    COIN_DIALOG("coin_dialog");

    private final String value;

    RequestType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
