package com.renrimex.blockchain.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renrimex.blockchain.apputils.ViewUtils;
import com.renrimex.blockchain.model.bean.usercenter.CoinResult;
import com.qknode.apps.R;

/**
 * 工具类 app 的金币弹窗内容：奖励文案加关闭按钮
 */
public class ToolsCoinResultContentView implements View.OnClickListener, CoinResultContentView {

    private CoinResultDialog dialog;
    private CoinResult coinResult;
    private View closeView;

    ToolsCoinResultContentView(CoinResultDialog dialog, CoinResult coinResult) {
        this.dialog = dialog;
        this.coinResult = coinResult;
    }

    @Override
    public void initViews(View view) {
        closeView = ViewUtils.requireViewNotNull(view, R.id.close);
        closeView.setOnClickListener(this);
        TextView coinHintView = (TextView) ViewUtils.requireViewNotNull(view, R.id.coin_hint);
        if (coinResult != null) {
            String unit = TextUtils.isEmpty(coinResult.getCoinUnit()) ? "金币" : coinResult.getCoinUnit();
            String tips = TextUtils.isEmpty(coinResult.getTips()) ? "恭喜获得" : coinResult.getTips();
            String coin = TextUtils.isEmpty(coinResult.getCoinStr()) ? String.valueOf(coinResult.getCoin()) : coinResult.getCoinStr();
            coinHintView.setText(tips + coin + unit);
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.dialog_layout_coin_result_tools;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onAdRender() {
    }

    @Override
    public void hideOutClose() {
        closeView.setVisibility(View.GONE);
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void forceClick() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            dialog.dismissAllowingStateLoss();
        }
    }
}
