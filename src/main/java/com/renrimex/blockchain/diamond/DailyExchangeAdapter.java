package com.renrimex.blockchain.diamond;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrimex.blockchain.appstore.viewholder.AppListItemViewHolder;
import com.renrimex.blockchain.base.BaseViewHolder;
import com.renrimex.blockchain.event.MessageEvent;
import com.renrimex.blockchain.model.bean.appstore.AppStoreData;
import com.qknode.apps.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Shows the exchange list it was given, which DailyExchangeActivity changes in place: item type
 * 130 is the header with the coin balance and the exchange limit, 131 an app row.
 */
public class DailyExchangeAdapter extends RecyclerView.Adapter<BaseViewHolder<AppStoreData>> {

    private Context context;
    private ArrayList<AppStoreData> appStoreList;

    public DailyExchangeAdapter(Context context, ArrayList<AppStoreData> appStoreList) {
        this.context = context;
        this.appStoreList = appStoreList;
    }

    @Override
    public int getItemViewType(int position) {
        return appStoreList.get(position).getItemType();
    }

    @Override
    public BaseViewHolder<AppStoreData> onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 130) {
            return new HeaderViewHolder(inflater.inflate(R.layout.item_daily_cash_header, parent, false));
        }
        return new AppListItemViewHolder(inflater.inflate(R.layout.item_app_store_list_app, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<AppStoreData> holder, int position) {
        holder.onBindView(context, holder, appStoreList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return appStoreList.size();
    }

    /**
     * The reward-video button asks the activity to play one through MessageEvent 35.
     */
    static class HeaderViewHolder extends BaseViewHolder<AppStoreData> {
        private TextView coinText;
        private TextView limitText;

        HeaderViewHolder(View itemView) {
            super(itemView);
            coinText = itemView.findViewById(R.id.tv_daily_cash_coin);
            limitText = itemView.findViewById(R.id.tv_daily_cash_limit);
            itemView.findViewById(R.id.tv_daily_cash_reward_video).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new MessageEvent(35, null, null));
                }
            });
        }

        @Override
        public void onBindView(Context context, RecyclerView.ViewHolder holder, AppStoreData data, int pos) {
            coinText.setText(data.getCoins());
            limitText.setText(data.getDesc());
        }
    }
}
