package com.renrimex.blockchain.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * RecyclerView holder that binds one item of type T.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBindView(Context context, RecyclerView.ViewHolder holder, T data, int pos);

    /**
     * Partial rebind with payloads; without a payload-aware override it is a full bind.
     */
    public void onBindView(Context context, RecyclerView.ViewHolder holder, T data, int pos,
                           List<Object> payloads) {
        onBindView(context, holder, data, pos);
    }
}
