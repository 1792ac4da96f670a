package com.renrimex.blockchain.lockscreen;

import android.text.TextUtils;

import com.renrimex.blockchain.MyApplication;
import com.qknode.apps.R;

/**
 * Tells the ads whose title holds a blocked word; such ads are shown but not made clickable.
 */
public class AdTitleService {

    public static boolean blockAd(String title) {
        if (TextUtils.isEmpty(title)) {
            return false;
        }
        for (String word : MyApplication.getInstance().getResources().getStringArray(R.array.ad_block_title_words)) {
            if (title.contains(word)) {
                return true;
            }
        }
        return false;
    }
}
