package com.qknode.ad;

/**
 * Stand-in for the maker's ad library enum of ad layouts (com.qknode.ad.ResponseAdType), which no
 * registry serves.
 */
public enum ResponseAdType {
    LEFT_TEXT_RIGHT_IMAGE,
    VIDEO,
    ONE_BIG_IMAGE,
    THREE_SMALL_IMAGE
}
