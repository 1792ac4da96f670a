package com.renrimex.blockchain.dialog;

import android.view.View;

/**
 * CoinResultDialog 的内容部分：布局、视图初始化，以及随弹窗和底部广告变化的回调
 */
public interface CoinResultContentView {

    void initViews(View view);

    int getLayoutResource();

    void onDestroy();

    /**
     * 底部广告渲染完成
     */
    void onAdRender();

    /**
     * 广告模板自带关闭按钮时，隐藏外部关闭按钮
     */
    void hideOutClose();

    void onDismiss();

    /**
     * 广告要求点击关闭时触发广告点击
     */
    void forceClick();
}
