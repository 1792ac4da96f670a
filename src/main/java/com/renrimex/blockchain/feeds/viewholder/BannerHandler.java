package com.renrimex.blockchain.feeds.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrimex.blockchain.model.bean.feeds.FeedsListItemBean;
import com.renrimex.blockchain.statistics.ExposureStatistic;

/**
 * Banner row: a big-image row that reports its exposure each time it is bound.
 */
public abstract class BannerHandler extends BigImageHandler {

    public BannerHandler(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindView(Context context, RecyclerView.ViewHolder holder, FeedsListItemBean itemBean, int position) {
        super.onBindView(context, holder, itemBean, position);
        sendExposeStatistics(itemBean);
    }

    protected void sendExposeStatistics(FeedsListItemBean feedsListItemBean) {
        new ExposureStatistic.Builder("inview")
                .setNewsId(feedsListItemBean.getId())
                .setNewsType(feedsListItemBean.getType())
                .setEType("banner")
                .build().sendStatistic();
    }
}
