/*
 * Binds the header row of the app list: a reward-video button and two tabs (apps and welfare) that
 * restyle themselves when tapped and report the choice through a callback set by addClickCallBack.
 * onBindView attaches the click listeners to the bound holder's views, and those clicks route to
 * onRewardVideoClicked or selectTab. Those two methods use this instance's views and callback.
 * When no callback has been set, tapping a tab still restyles both tabs but notifies no one.
 */
package com.renrimex.blockchain.appstore.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrimex.blockchain.appstore.adapter.AppListAdapter;
import com.renrimex.blockchain.base.BaseViewHolder;
import com.renrimex.blockchain.model.bean.appstore.AppStoreData;
import com.qknode.apps.R;

public class AppListItemTopViewHolder extends BaseViewHolder<AppStoreData> {

    /**
     * These values go to secondItemSelected so the receiver can tell which tab was picked.
     */
    public static final String CLICK_ITEM_APP = "click_item_app";
    public static final String CLICK_ITEM_WELFARE = "click_item_welfare";
    private LinearLayout rewardVideoLayout;
    private TextView appTextView;
    private TextView welfareTextView;
    private View appBgView;
    private View welfareBgView;
    /**
     * This is null until addClickCallBack is called; every use checks for null, so clicks before
     * that only change the tab styles.
     */
    private AppListAdapter.ClickCallBack clickCallBack;

    public AppListItemTopViewHolder(View itemView) {
        super(itemView);
        rewardVideoLayout = itemView.findViewById(R.id.ll_app_store_play_reward_video);
        appTextView = itemView.findViewById(R.id.tv_app);
        welfareTextView = itemView.findViewById(R.id.tv_welfare);
        appBgView = itemView.findViewById(R.id.tv_bg_app);
        welfareBgView = itemView.findViewById(R.id.tv_bg_welfare);
    }


    @Override
    public void onBindView(Context context, RecyclerView.ViewHolder holder, AppStoreData data, int
            pos) {
        // Rejects holders of other row types, which the cast below relies on.
        if (holder == null || !(holder instanceof AppListItemTopViewHolder)) {
            return;
        }

        AppListItemTopViewHolder topViewHolder = (AppListItemTopViewHolder) holder;
        topViewHolder.rewardVideoLayout.setOnClickListener(null);
        //点击激励视频 播放
        topViewHolder.rewardVideoLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRewardVideoClicked();
                    }
                }
        );
        //点击应用tab
        topViewHolder.appTextView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Index 0 is the apps tab and 1 the welfare tab; selectTab ignores any
                        // other value.
                        selectTab(0);
                    }
                }
        );
        //点击福利tab
        topViewHolder.welfareTextView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectTab(1);
                    }
                }
        );
    }

    private void onRewardVideoClicked() {
        if (clickCallBack != null) {
            clickCallBack.playRewardVideo();
        }
    }


    /**
     * Gives the chosen tab 20sp dark text and shows its underline view, and puts the other tab
     * back to 14sp grey text with no underline, then reports the choice. Both branches set both
     * tabs, so the result does not depend on which tab was selected before.
     */
    private void selectTab(int pos) {
        if (pos == 0) {

            appTextView.setTextSize(20);
            appTextView.setTextColor(Color.parseColor("#17181A"));
            appBgView.setVisibility(View.VISIBLE);

            welfareTextView.setTextSize(14);
            welfareTextView.setTextColor(Color.parseColor("#87898C"));
            welfareBgView.setVisibility(View.GONE);

            if (clickCallBack != null) {
                clickCallBack.secondItemSelected(CLICK_ITEM_APP);
            }

        } else if (pos == 1) {
            welfareTextView.setTextSize(20);
            welfareTextView.setTextColor(Color.parseColor("#17181A"));
            welfareBgView.setVisibility(View.VISIBLE);

            appTextView.setTextSize(14);
            appTextView.setTextColor(Color.parseColor("#87898C"));
            appBgView.setVisibility(View.GONE);

            if (clickCallBack != null) {
                clickCallBack.secondItemSelected(CLICK_ITEM_WELFARE);
            }

        }


    }

    /**
     * Replaces any earlier callback; passing null stops notifications.
     */
    public void addClickCallBack(AppListAdapter.ClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

}
