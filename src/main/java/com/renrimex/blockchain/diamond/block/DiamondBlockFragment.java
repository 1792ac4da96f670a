/*
 * Diamond tab's locked page: it supplies its layout and the "unlock_diamond" click type, and sends
 * the "tab_diamond_lock" page statistic on every resume and every tab selection.
 */
package com.renrimex.blockchain.diamond.block;

import com.renrimex.blockchain.statistics.PageStatistic;
import com.qknode.apps.R;

public class DiamondBlockFragment extends BaseBlockFragment {
    @Override
    protected int getLayoutResource() {
        return R.layout.fg_diamond_lock;
    }

    @Override
    public void onResume() {
        super.onResume();
        PageStatistic.sendSimplePage("tab_diamond_lock");
    }

    @Override
    protected String getUnlockClickType() {
        return "unlock_diamond";
    }

    @Override
    public void onFragmentSelected() {
        super.onFragmentSelected();
        PageStatistic.sendSimplePage("tab_diamond_lock");
    }
}
