/*
 * Shared helpers that reach the app wall the way a user does and read it back. openWall sets up a
 * guest with the diamond tab unlocked and returns the visible wall's list. rows renders every
 * adapter position as a string, boundRow binds a fresh holder for any position, and download taps
 * a row's button and runs the service it started. The class extends MainScreenTest for its start
 * and tab helpers and holds only static methods.
 */
package com.renrimex.blockchain.appstore;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.qknode.apps.R;
import com.renrimex.blockchain.MainScreenTest;
import com.renrimex.blockchain.biz.service.AppDownloadService;
import com.renrimex.blockchain.diamond.controller.DiamondControllerFragment;
import com.renrimex.common.tools.sp.SharedPreferenceUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The app wall as the user reaches it (a guest with the diamond tab unlocked taps the tab on the
 * main screen; the tab's data page shows the wall as its first sub tab), and its rows.
 */
public abstract class WallScreen extends MainScreenTest {

    /**
     * Opens the wall for a new guest who unlocked the diamond tab; returns its list.
     */
    public static RecyclerView openWall() {
        // The coin limit and DIAMOND_LOCK are set before startMain(), so both are in place when
        // the main screen is built.
        loginGuest().coin = DiamondControllerFragment.DIAMOND_LIMIT;
        SharedPreferenceUtil.putBoolean(RuntimeEnvironment.getApplication(), DiamondControllerFragment.DIAMOND_LOCK, true);
        // Opens the tab with code "32" and searches its shown page's child fragments for a visible
        // AppStoreListFragment.
        Fragment dataPage = shownPage(openTab(startMain(), "32"));
        for (Fragment page : dataPage.getChildFragmentManager().getFragments()) {
            if (page instanceof AppStoreListFragment && page.isVisible()) {
                return page.getView().findViewById(R.id.recyclerView_app_store_list);
            }
        }
        throw new AssertionError("no app wall on " + dataPage);
    }

    /**
     * What each row shows: the app's name, or [top] / [welfare] for the header and the web row.
     */
    public static List<String> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            int type = adapter.getItemViewType(i);
            // View types 129 and 132 are rendered as markers. Every other type is read from
            // tv_item_app_store_list_name of a bound row.
            if (type == 129) {
                rows.add("[top]");
            } else if (type == 132) {
                rows.add("[welfare]");
            } else {
                rows.add(text(boundRow(list, i).itemView, R.id.tv_item_app_store_list_name));
            }
        }
        return rows;
    }

    /**
     * The row at this position, bound by the list's adapter.
     */
    public static RecyclerView.ViewHolder boundRow(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A fresh holder is created and bound for the position, so rows off screen can be read
        // without scrolling. The holder is never attached to the list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    /**
     * Taps the row's download button and lets the download service it starts run.
     */
    public static void download(RecyclerView.ViewHolder row) {
        row.itemView.findViewById(R.id.tv_item_app_store_list_download).performClick();
        // The IntentService is built with the intent the click started, and handleIntent runs it
        // on the test thread before the server is awaited.
        Robolectric.buildIntentService(AppDownloadService.class, startedService(AppDownloadService.class))
                .create().handleIntent();
        awaitServer();
    }
}
