/*
 * Lists the integer codes that tell apart the row layouts of detail and comment lists: like and
 * dislike bar, comment rows, ads, video and news detail rows, and red envelope rows. The codes are
 * plain int constants on an annotation kept only in source, so nothing checks at run time that a
 * value comes from this list.
 */
package com.renrimex.blockchain.model.bean.detail;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ItemType {
    /**点赞跟踩**/
    int TYPE_PRAISE_TREAD = 0;

    /**评论顶部**/
    int TYPE_COMMENT_TOP = 1;

    /**评论item 布局**/
    int TYPE_COMMENT = 2;

    /**大图广告**/
    int TYPE_AD_BIG_IMG = 3;

    /**小图广告**/
    int TYPE_AD_SMALL_IMG = 4;

    /**视频详情页头部**/
    int TYPE_VIDEO_DETAIL_TOP=5;

    /**视频详情页两行文字**/
    int TYPE_VIDEO_DETAIL_ITEM_TWO_LINES_TEXT = 6;

    /**视频详情页三行文字**/
    int TYPE_VIDEO_DETAIL_ITEM_THREE_LINES_TEXT = 7;

    /**视频详情页底部**/
    int TYPE_VIDEO_DETAIL_BOTTOM = 8;

    /**新闻详情页两行文字**/
    int TYPE_NEWS_DETAIL_ITEM_TWO_LINES_TEXT = 9;

    /**新闻详情页三行文字**/
    int TYPE_NEWS_DETAIL_ITEM_THREE_LINES_TEXT = 10;

    /**新闻详情三图**/
    int TYPE_NEWS_DETAIL_ITEM_THREE_IMAGES = 11;

    /**广告sdk自己的type**/
    int TYPE_AD_SDK_VENDOR = 12;

    /**底部悬浮广告**/
    int TYPE_DOWN_BANNER = 13;

    /**一级评论区根布局**/
    int TYPE_COMMENT_ROOT = 14;

    /**子评论**/
    int TYPE_COMMENT_CHILD = 15;

    /**评论查看更多**/
    int TYPE_COMMENT_MORE = 16;

    /**评论详情页头部布局**/
    int TYPE_COMMENT_DETAIL_HEADER = 17;
    /**三图广告**/
    int TYPE_AD_THREE_IMGS = 18;

    /**
     * Codes 19 to 23 carry no comment, and 22 sits between the red envelope codes. Every code is
     * distinct, and the next free value is 24.
     */
    int TYPE_SHAKE_TO_SHAKE_NORMAL_RED_ENVELOPE = 19;
    int TYPE_SHAKE_TO_SHAKE_SHARE_RED_ENVELOPE = 20;
    int TYPE_SHAKE_TO_SHAKE_BIG_NORMAL_RED_ENVELOPE = 21;
    int TYPE_SHORT_VIDEO_DETAIL = 22;
    int TYPE_SHAKE_TO_SHAKE_SHARE_LEVEL_RED_ENVELOPE = 23;

}
