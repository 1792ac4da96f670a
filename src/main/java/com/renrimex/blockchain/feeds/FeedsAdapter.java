package com.renrimex.blockchain.feeds;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrimex.blockchain.base.BaseViewHolder;
import com.renrimex.blockchain.model.bean.feeds.FeedsListItemBean;
import com.renrimex.blockchain.thirdsdk.ad.SDKAdLoader;
import com.qknode.apps.R;

import java.util.List;

/**
 * Feeds list. Each view type (the item's display type) is registered with its row layout and the
 * holder class made for it; the holder is created through its (View) constructor.
 */
public class FeedsAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * The rows stand on the lock screen's wallpaper and are drawn in light colours.
     */
    private static final int THEME_LOCK_SCREEN = 1;

    private final Context context;
    private final List<FeedsListItemBean> datas;
    protected FeedsItemCallback feedsItemCallback;
    private final SparseIntArray itemLayouts = new SparseIntArray();
    private final SparseArray<Class<? extends BaseViewHolder>> itemHolders = new SparseArray<>();
    private int theme;

    public FeedsAdapter(Context context, List<FeedsListItemBean> datas, String channelId,
                        FeedsItemCallback feedsItemCallback, SDKAdLoader adLoader) {
        this.context = context;
        this.datas = datas;
        this.feedsItemCallback = feedsItemCallback;
    }

    protected void addItemType(int viewType, @LayoutRes int layout, Class<? extends BaseViewHolder> holderClass) {
        itemLayouts.put(viewType, layout);
        itemHolders.put(viewType, holderClass);
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    /**
     * Shows the given items in place of the current ones.
     */
    public void addAllDatas(List<FeedsListItemBean> items) {
        datas.clear();
        if (items != null) {
            datas.addAll(items);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return datas.get(position).getDisplayType();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context itemContext = theme == THEME_LOCK_SCREEN
                ? new ContextThemeWrapper(parent.getContext(), R.style.LockScreenFeedsItemTheme)
                : parent.getContext();
        View itemView = LayoutInflater.from(itemContext).inflate(itemLayouts.get(viewType), parent, false);
        try {
            return itemHolders.get(viewType).getConstructor(View.class).newInstance(itemView);
        } catch (Exception e) {
            throw new IllegalStateException("no holder for view type " + viewType, e);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onBindView(context, holder, datas.get(position), position);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        holder.onBindView(context, holder, datas.get(position), position, payloads);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Binds part of a row for the holder that owns the row.
     */
    public abstract static class BaseItemViewHolder extends RecyclerView.ViewHolder {

        public BaseItemViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void onBindData(Context context, FeedsListItemBean bean);
    }
}
