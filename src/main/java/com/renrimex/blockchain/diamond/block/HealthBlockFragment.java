/*
 * Health tab's locked page: it supplies its layout and the "unlock_health" click type, and sends
 * the "tab_health_lock" page statistic on every resume and every tab selection.
 */
package com.renrimex.blockchain.diamond.block;

import com.renrimex.blockchain.statistics.PageStatistic;
import com.qknode.apps.R;

public class HealthBlockFragment extends BaseBlockFragment {

    @Override
    protected int getLayoutResource() {
        return R.layout.fg_health_lock;
    }

    @Override
    public void onResume() {
        super.onResume();
        PageStatistic.sendSimplePage("tab_health_lock");
    }

    @Override
    protected String getUnlockClickType() {
        return "unlock_health";
    }

    @Override
    public void onFragmentSelected() {
        super.onFragmentSelected();
        PageStatistic.sendSimplePage("tab_health_lock");
    }
}
