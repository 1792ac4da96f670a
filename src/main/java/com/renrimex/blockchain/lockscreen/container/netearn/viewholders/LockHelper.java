/*
 * Static helpers shared by the lock-screen feed handlers; every handler in this package sends its
 * click navigation here. sendInviewStatistic sends an "inview" exposure event tagged with the
 * item's id, type and the "lockscreen" e-type, and skips null items. openDetailPage maps the
 * item's type to an activity and a deep-link URI on the app scheme, attaches any click-report
 * URLs, and starts the activity only when the package manager resolves the intent.
 */
package com.renrimex.blockchain.lockscreen.container.netearn.viewholders;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.renrimex.blockchain.MyApplication;
import com.renrimex.blockchain.detail.DetailActivity;
import com.renrimex.blockchain.model.bean.feeds.FeedsListItemBean;
import com.renrimex.blockchain.statistics.AbstractStatistic;
import com.renrimex.blockchain.statistics.ExposureStatistic;
import com.renrimex.blockchain.video.VideoDetailActivity;
import com.renrimex.blockchain.web.WebActivity;
import com.renrimex.blockchain.web.WebAdActivity;

import java.util.ArrayList;

/**
 * The private constructor throws, so no instance can be made, not even through reflection.
 */
public class LockHelper {
    private LockHelper() {
        throw new AssertionError("This class can not be instantiated!");
    }

    static void sendInviewStatistic(FeedsListItemBean bean) {
        if (bean != null) {
            ExposureStatistic.Builder statisticBuilder = new ExposureStatistic.Builder("inview")
                    .setNewsId(bean.getId())
                    .setNewsType(bean.getType())
                    .setEType("lockscreen");
            statisticBuilder.build().sendStatistic();
        }
    }


    /**
     * Type matching ignores case, so "Video" and "VIDEO" both open the video page.
     */
    static void openDetailPage(Context fromActivity, FeedsListItemBean itemBean) {
        String type = itemBean.getType();
        String url = itemBean.getUrl();
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(type)) {
            if ("news".equalsIgnoreCase(type)) {
                intent.setClass(fromActivity, DetailActivity.class);
                // For example, an item with id 42 and url "a b" yields
                // "<scheme>://detail?id=42&url=a%20b&goldCoin=...". The url is encoded so that its
                // own query characters cannot split the deep link's parameters.
                intent.setData(Uri.parse(MyApplication.multiAppsConfig.getAppScheme() + "://detail?id=" + itemBean.getId() + "&url=" + Uri.encode(itemBean.getUrl()) + "&goldCoin=" + itemBean.getCoin() + "&lastPageType=" + AbstractStatistic.PageType.lockScreen.toString()+"&rotateTime="+itemBean.getRotateTime()));
            } else if ("video".equalsIgnoreCase(type)) {
                intent.setClass(fromActivity, VideoDetailActivity.class);
                intent.setData(Uri.parse(MyApplication.multiAppsConfig.getAppScheme() + "://videodetail?id=" + itemBean.getId() + "&url=" + Uri.encode(itemBean.getUrl()) + "&goldCoin=" + itemBean.getCoin() + "&lastPageType=" + AbstractStatistic.PageType.lockScreen.toString()+"&rotateTime="+itemBean.getRotateTime()));
            } else if ("ad".equalsIgnoreCase(type)) {
                intent.setClass(fromActivity, WebAdActivity.class);
                // Ad and web pages carry only the encoded url and the source page, not the id,
                // coin or rotate time that news and video use.
                intent.setData(Uri.parse(MyApplication.multiAppsConfig.getAppScheme() + "://adweb?url=" + Uri.encode(url) + "&lastPageType=" + AbstractStatistic.PageType.lockScreen.toString()));
            } else if ("web".equalsIgnoreCase(type)) {
                intent.setClass(fromActivity, WebActivity.class);
                intent.setData(Uri.parse(MyApplication.multiAppsConfig.getAppScheme() + "://web?url=" + Uri.encode(url) + "&lastPageType=" + AbstractStatistic.PageType.lockScreen.toString()));
            }
            // Click-report URLs are attached only for a non-empty list. If that list is not an
            // ArrayList, the cast throws, the error is printed, and the intent still goes ahead
            // without them.
            if (itemBean.getClickDc() != null && itemBean.getClickDc().size() > 0) {
                if (itemBean.getClickDc() != null) {
                    try {
                        intent.putStringArrayListExtra("longClickUrl", (ArrayList<String>) itemBean.getClickDc());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // An empty or unrecognised type leaves the intent with no target class. Only an intent
        // that resolves is started, which avoids an ActivityNotFoundException.
        PackageManager packageManager = fromActivity.getPackageManager();
        if (packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            fromActivity.startActivity(intent);
        }

    }
}
