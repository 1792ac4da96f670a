/*
 * Fills one app row from an AppStoreData each time it is bound: the icon through ImageLoader, the
 * texts, and a button label chosen from the entry's state. For tx_sdk entries the first bind
 * reports an inview exposure. AppDownloadService.mExposureMapTxSdk is the shared record of keys
 * already reported, across every row and list that uses this holder.
 */
package com.renrimex.blockchain.appstore.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrimex.blockchain.base.BaseViewHolder;
import com.renrimex.blockchain.biz.service.AppDownloadService;
import com.renrimex.blockchain.model.bean.appstore.AppStoreData;
import com.renrimex.blockchain.statistics.ExposureStatistic;
import com.renrimex.common.arch.loader.ImageLoader;
import com.qknode.apps.R;

/**
 * App row of the app store and daily exchange lists: icon, name, description, reward text and a
 * button that starts the download while the row's state is still 0.
 */
public class AppListItemViewHolder extends BaseViewHolder<AppStoreData> {

    private ImageView iconView;
    private TextView nameText;
    private TextView descText;
    private TextView rewardText;
    private TextView downloadButton;

    public AppListItemViewHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.iv_item_app_store_list_icon);
        nameText = itemView.findViewById(R.id.tv_item_app_store_list_name);
        descText = itemView.findViewById(R.id.tv_item_app_store_list_desc);
        rewardText = itemView.findViewById(R.id.tv_item_app_store_list_reward);
        downloadButton = itemView.findViewById(R.id.tv_item_app_store_list_download);
    }

    @Override
    public void onBindView(final Context context, RecyclerView.ViewHolder holder, final AppStoreData data, int pos) {
        ImageLoader.getInstance().loadNet(iconView, data.getIcon());
        nameText.setText(data.getApp_name());
        descText.setText(data.getDescription());
        rewardText.setText(data.getRewardDesc());
        // States 1 and 2 get their own labels; 0 and any other value show the plain download
        // label.
        if (data.getState() == 1) {
            downloadButton.setText("下载中");
        } else if (data.getState() == 2) {
            downloadButton.setText("已完成");
        } else {
            downloadButton.setText("下载");
        }
        // Set again on each bind, so a recycled holder acts on its current entry, not the one it
        // showed before.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read at tap time. Example: a row bound at 0 whose entry has since
                // become 1 ignores the tap.
                if (data.getState() == 0) {
                    AppDownloadService.start(context, data);
                }
            }
        });
        // Each TMSDK task is reported as shown once, however often its row is bound.
        if (AppStoreData.DownloadType.tx_sdk.toString().equals(data.getDownloadType())
                && !AppDownloadService.mExposureMapTxSdk.containsKey(data.getUniqueKey())) {
            // The key is recorded before sending, so a second bind of the same key, for example
            // after scrolling back, finds it and sends nothing.
            AppDownloadService.mExposureMapTxSdk.put(data.getUniqueKey(), data);
            new ExposureStatistic.Builder("inview").setEType("integral_wall_tx")
                    .setNewsId(data.getUniqueKey()).build().sendStatistic();
        }
    }
}
