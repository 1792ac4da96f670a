package com.renrimex.blockchain.feeds;

import com.renrimex.blockchain.model.bean.feeds.FeedsListItemBean;

import java.util.List;

/**
 * Picks the row layout of feeds items.
 */
public class FeedsViewModel {

    private static final int DISPLAY_TYPE_INVISIBLE = 76;
    private static final int DISPLAY_TYPE_ONLY_TEXT = 77;
    private static final int DISPLAY_TYPE_RIGHT_IMAGE_LEFT_TEXT = 78;
    private static final int DISPLAY_TYPE_THREE_IMAGES = 79;

    /**
     * A news item shows as text only, text with one image on the right, or three images, by the
     * number of its images; an item of any other type gets the invisible row.
     */
    public static void calculateFeedsItemDisplayType(FeedsListItemBean item) {
        int displayType = DISPLAY_TYPE_INVISIBLE;
        if ("news".equalsIgnoreCase(item.getType())) {
            List<String> imgs = item.getImgs();
            int imgCount = imgs == null ? 0 : imgs.size();
            if (imgCount >= 3) {
                displayType = DISPLAY_TYPE_THREE_IMAGES;
            } else if (imgCount > 0) {
                displayType = DISPLAY_TYPE_RIGHT_IMAGE_LEFT_TEXT;
            } else {
                displayType = DISPLAY_TYPE_ONLY_TEXT;
            }
        }
        item.setDisplayType(displayType);
    }
}
