/*
 * Binds a list of AppStoreData to a RecyclerView, choosing the holder and layout from each entry's
 * item type. The list is held by reference, so the count and rows always reflect the owner's
 * current contents. The click callback reaches only the header holder.
 */
package com.renrimex.blockchain.appstore.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.renrimex.blockchain.appstore.viewholder.AppListItemTopViewHolder;
import com.renrimex.blockchain.appstore.viewholder.AppListItemViewHolder;
import com.renrimex.blockchain.appstore.viewholder.AppListItemWelfareViewHolder;
import com.renrimex.blockchain.base.BaseViewHolder;
import com.renrimex.blockchain.model.bean.appstore.AppStoreData;
import com.qknode.apps.R;

import java.util.ArrayList;

/**
 * Shows the list it was given, which its owner changes in place before calling notify*. The row
 * kind comes from each entry's item type: 129 header, 132 welfare web page, anything else an app
 * row.
 */
public class AppListAdapter extends RecyclerView.Adapter<BaseViewHolder<AppStoreData>> {

    private Context context;
    private ArrayList<AppStoreData> appStoreList;
    private ClickCallBack clickCallBack;

    public AppListAdapter(Context context, ArrayList<AppStoreData> appStoreList) {
        this.context = context;
        this.appStoreList = appStoreList;
    }

    /**
     * Must be set before the header row is first created. onCreateViewHolder passes the current
     * value, so later calls do not update holders already made.
     */
    public void setClickCallBack(ClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    @Override
    public int getItemViewType(int position) {
        // The item type doubles as the view type, so entries with equal types share recycled
        // holders.
        return appStoreList.get(position).getItemType();
    }

    @Override
    public BaseViewHolder<AppStoreData> onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 129) {
            AppListItemTopViewHolder topViewHolder = new AppListItemTopViewHolder(
                    inflater.inflate(R.layout.item_app_store_list_top, parent, false));
            topViewHolder.addClickCallBack(clickCallBack);
            return topViewHolder;
        } else if (viewType == 132) {
            return new AppListItemWelfareViewHolder(
                    inflater.inflate(R.layout.item_app_store_list_welfare, parent, false));
        }
        // Every other type, including 0 and unknown values, uses the app row.
        return new AppListItemViewHolder(inflater.inflate(R.layout.item_app_store_list_app, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<AppStoreData> holder, int position) {
        // Binding is delegated to the holder, which gets the entry at this position and the
        // position itself.
        holder.onBindView(context, holder, appStoreList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return appStoreList.size();
    }

    /**
     * Implemented by the list's owner and given only to the header holder.
     */
    public interface ClickCallBack {
        void playRewardVideo();

        void secondItemSelected(String clickItem);
    }
}
