/*
 * Health-tab web page that loads on resume if not yet loaded and logs "tab_health" on resume and
 * on tab selection.
 */
package com.renrimex.blockchain.diamond.data;

import com.renrimex.blockchain.statistics.PageStatistic;
import com.renrimex.blockchain.web.MainTabWebFragment;

public class HealthDataFragment extends MainTabWebFragment {
    @Override
    public void onResume() {
        super.onResume();
        // Loading waits for the first resume instead of happening at creation; mIsLoaded is
        // inherited.
        if (!mIsLoaded) {
            loadWeb();
        }
        PageStatistic.sendSimplePage("tab_health");
    }

    @Override
    public void onFragmentSelected() {
        super.onFragmentSelected();
        PageStatistic.sendSimplePage("tab_health");
    }
}
