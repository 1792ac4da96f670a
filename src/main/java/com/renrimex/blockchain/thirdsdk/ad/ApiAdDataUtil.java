/*
 * Sends the tracking pings of list ads and handles the coin reward for ad clicks. Exposure and
 * click both end in report, which hands each tracking url to StatisticsManager and fills in touch
 * coordinates on click urls when a full touch is known. The coin path calls
 * AdRemoteSource.adClickCoin. On success it toasts the reward text, refreshes the shared wallet
 * and sends an adcoin statistic.
 */
package com.renrimex.blockchain.thirdsdk.ad;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.renrimex.blockchain.biz.ToastManager;
import com.renrimex.blockchain.model.bean.ad.TmSdkInfo;
import com.renrimex.blockchain.model.bean.feeds.FeedsListItemBean;
import com.renrimex.blockchain.model.source.GeneralCallback;
import com.renrimex.blockchain.statistics.AdStatistic;
import com.renrimex.blockchain.statistics.StatisticsManager;
import com.renrimex.blockchain.usercenter.UserCenterViewModel;
import com.qknode.ad.RequestType;

import java.util.List;

/**
 * Reporting of the ads in feeds lists: the show and click tracking urls of a row's ad
 * (FeedsListItemBean.ExtItem), and the coins the server grants for clicking an ad.
 */
public class ApiAdDataUtil {

    /**
     * Only the row's show urls are hit; a null extItem sends nothing.
     */
    public static void expose(FeedsListItemBean.ExtItem extItem, String title, RequestType requestType, String channelId) {
        if (extItem != null) {
            report(extItem.getShowDc(), null, null, null);
        }
    }

    /**
     * Without touch events the click urls go out with their placeholders left as they are.
     */
    public static void click(FeedsListItemBean.ExtItem extItem, FeedsListItemBean bean, Context context, String channelId) {
        click(extItem, bean, context, null, null, null, channelId);
    }

    /**
     * With the touch, the click urls get its place in the view: __DOWN_X__, __DOWN_Y__, __UP_X__,
     * __UP_Y__, __WIDTH__, __HEIGHT__.
     */
    public static void click(FeedsListItemBean.ExtItem extItem, FeedsListItemBean bean, Context context,
                             MotionEvent down, MotionEvent up, View view, String channelId) {
        if (extItem != null) {
            report(extItem.getClickDc(), down, up, view);
        }
    }

    /**
     * The server credits the coins of the click (when the row offers them) and the wallet is
     * refreshed.
     */
    public static void updateCoinInfoAndStatistic(final Context context, final String adPosId, final String title,
                                                  final String adId, Double coin, String coinToken,
                                                  boolean canGetClickCoin, final RequestType requestType,
                                                  final String vendorName) {
        // Rows that don't grant coins make no server call and send no statistic.
        if (!canGetClickCoin) {
            return;
        }
        // The application context, not the caller's, is kept for the callback, so toasts and the
        // wallet refresh don't depend on the calling activity.
        final Application application = (Application) context.getApplicationContext();
        new AdRemoteSource().adClickCoin(coinToken, adId, adPosId, new GeneralCallback<TmSdkInfo>() {
            @Override
            public void onSuccess(TmSdkInfo info) {
                if (!TextUtils.isEmpty(info.getRewardDesc())) {
                    ToastManager.toast(application, info.getRewardDesc());
                }
                UserCenterViewModel.getInstance(application).refreshUserWalletInfo();
                // vendorName is prefixed to form the from field, for example sdk_ plus a vendor
                // name "x" gives sdk_x. A null requestType is reported with the position type
                // unkown.
                new AdStatistic.Builder("adcoin")
                        .setAdPosType(requestType != null ? requestType.value() : "unkown")
                        .setFrom("sdk_" + vendorName)
                        .setTitle(title)
                        .setAdId(adId)
                        .setAdPosId(adPosId)
                        .build()
                        .sendStatistic();
            }

            @Override
            public void onFail(int code, String msg) {
                // On failure the server's message is toasted as is, and no statistic is sent.
                ToastManager.toast(application, msg);
            }
        });
    }

    /**
     * A null list sends nothing. Otherwise each url is handed to StatisticsManager in list order.
     */
    static void report(List<String> urls, MotionEvent down, MotionEvent up, View view) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            // Placeholders are replaced only when down, up and view are all given. Coordinates are
            // truncated to int: a down at x 120.7 fills __DOWN_X__ with 120. Width and height are
            // the view's size in pixels.
            if (down != null && up != null && view != null) {
                url = url.replace("__DOWN_X__", String.valueOf((int) down.getX()))
                        .replace("__DOWN_Y__", String.valueOf((int) down.getY()))
                        .replace("__UP_X__", String.valueOf((int) up.getX()))
                        .replace("__UP_Y__", String.valueOf((int) up.getY()))
                        .replace("__WIDTH__", String.valueOf(view.getWidth()))
                        .replace("__HEIGHT__", String.valueOf(view.getHeight()));
            }
            StatisticsManager.getInstance().sendAyncHttpGetRequest(url);
        }
    }
}
