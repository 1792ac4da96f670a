/*
 * Shows the lock screen's feed list in a RecyclerView and connects it to a LockScreenViewModel
 * scoped to this fragment. onViewCreated builds the adapter and view model and registers two
 * observers: one pushes each delivered list into the adapter, the other toasts a message and
 * closes the host activity. Fetches are requested from onResume and whenever the fragment becomes
 * visible, throttled by lastFetchTime. Taps on rows report statistics, mark the item read, fire
 * its click-tracking URLs, route ad clicks, and then send the lock-screen task to the background.
 */
package com.renrimex.blockchain.lockscreen.container.netearn;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.renrimex.blockchain.biz.ToastManager;
import com.renrimex.blockchain.feeds.FeedsAdapter;
import com.renrimex.blockchain.feeds.FeedsItemCallback;
import com.renrimex.blockchain.lockscreen.LockScreenViewModel;
import com.renrimex.blockchain.lockscreen.container.LockScreenContainerActivity;
import com.renrimex.blockchain.model.bean.feeds.FeedsListItemBean;
import com.renrimex.blockchain.statistics.ClickStatistic;
import com.renrimex.blockchain.statistics.StatisticsManager;
import com.renrimex.blockchain.thirdsdk.ad.ApiAdDataUtil;
import com.renrimex.blockchain.thirdsdk.ad.SDKAdLoader;
import com.qknode.apps.R;

import java.util.ArrayList;
import java.util.List;

public class LockScreenNetEarnFragment extends Fragment implements FeedsItemCallback {

    public LockScreenViewModel mLockScreenViewModel;
    private RecyclerView recyclerView;
    /**
     * -1 means no fetch has been requested yet; any other value is a SystemClock.elapsedRealtime()
     * reading, so device sleep still counts toward the throttle.
     */
    private long lastFetchTime = -1;
    /**
     * Assigned "-1" in onViewCreated, then passed to the adapter and to every ApiAdDataUtil.click
     * call.
     */
    private String channelId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_lock_recycler_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = getContext();
        // Without a context the method returns before recyclerView and mLockScreenViewModel are
        // set, so refreshFeeds stays a no-op because of its null check.
        if (context == null) {
            return;
        }
        channelId = "-1";
        recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // ViewModelProviders.of(this) scopes the view model to this fragment, not to the activity,
        // so it is not shared with other fragments on the lock screen.
        mLockScreenViewModel = ViewModelProviders.of(this).get(LockScreenViewModel.class);

        // Starts empty; rows arrive only through feedsDataObserver, which shows each delivered
        // list in place of the last.
        LockScreenNetEarnListAdapter adapter = new LockScreenNetEarnListAdapter(context,
                new ArrayList<>(), channelId, this, new SDKAdLoader(context));
        adapter.setTheme(1);
        recyclerView.setAdapter(adapter);
        // The fragment is passed as the owner of both observers, after the adapter is attached, so
        // the first delivered list already has an adapter to land in.
        mLockScreenViewModel.registerFeedsDataObserver(this, feedsDataObserver, finishObserver);
    }

    private Observer<List<FeedsListItemBean>> feedsDataObserver = new Observer<List<FeedsListItemBean>>() {
        @Override
        public void onChanged(@Nullable List<FeedsListItemBean> feedsListItemBeans) {
            addFeeds(feedsListItemBeans);
        }

        // Acts only when the attached adapter is a FeedsAdapter, which is true once onViewCreated
        // has set a LockScreenNetEarnListAdapter; notifyDataSetChanged then rebinds every visible
        // row.
        public void addFeeds(@Nullable List<FeedsListItemBean> feedsListItemBeans) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter instanceof FeedsAdapter) {
                FeedsAdapter feedsAdapter = (FeedsAdapter) adapter;
                feedsAdapter.addAllDatas(feedsListItemBeans);
                adapter.notifyDataSetChanged();
            }
        }
    };

    private Observer<String> finishObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String message) {
            finish(message);
        }

        // Shows the view model's message as a toast first, then closes the host activity.
        public void finish(@Nullable String message) {
            FragmentActivity activity = getActivity();
            ToastManager.toast(activity, message);
            activity.finish();
        }
    };

    /**
     * When this runs before onViewCreated, mLockScreenViewModel is still null, so refreshFeeds
     * skips the request and lastFetchTime is left unchanged.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshFeeds();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshFeeds();
    }

    // Fetches feeds at most once every 5 seconds
    private void refreshFeeds() {
        // Example: a fetch at 10000 ms blocks later calls at 14000 and at exactly 15000 (the gap
        // must exceed 5000), while a call at 15001 fetches again.
        if ((lastFetchTime == -1 || SystemClock.elapsedRealtime() - lastFetchTime > 5 * 1000) && null != mLockScreenViewModel) {
            System.out.println("mRecyclerView = onResume");
            mLockScreenViewModel.fetchFeedsData();
            // The time is recorded only when a fetch is actually requested, so onResume and
            // setUserVisibleHint firing together produce one request.
            lastFetchTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void onFeedItemClicked(FeedsListItemBean data, int position) {
        // Taps are handled only while the list is idle, so touches that land during a scroll or
        // fling are ignored entirely.
        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            new ClickStatistic.Builder().setCType("lock_screen_feeds_item").build().sendStatistic();
            mLockScreenViewModel.markFeedItemRead(data.getId());
            // Only non-ad rows are re-bound after being marked read; ad rows keep their current
            // binding.
            if (!"ad".equals(data.getType())) {
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (null != adapter) {
                    adapter.notifyItemChanged(position);
                }
            }

            // Each URL in the item's click-tracking list gets its own request through
            // StatisticsManager; a null list sends nothing.
            if (data.getClickDc() != null) {
                for (String url : data.getClickDc()) {
                    StatisticsManager.getInstance().sendAyncHttpGetRequest(url);
                }
            }
            if ("ad".equals(data.getType())) {
                ApiAdDataUtil.click(data.getExtItem(), data, getContext(), channelId);
            }
            moveToBackground();
        }
    }

    /**
     * This overload skips the scroll-state check, the statistic and the read marking, and always
     * treats the tap as an ad click, forwarding the row view and both touch events.
     */
    @Override
    public void onFeedItemClicked(View view, FeedsListItemBean data, int position, MotionEvent downEv, MotionEvent upEvent) {
        ApiAdDataUtil.click(data.getExtItem(), data, getContext(), downEv, upEvent, view, channelId);
        moveToBackground();
    }

    private void moveToBackground() {
        FragmentActivity activity = getActivity();
        // Only a LockScreenContainerActivity host is affected; moveTaskToBack(true) sends the
        // whole task back without finishing the activity.
        if (activity instanceof LockScreenContainerActivity) {
            activity.moveTaskToBack(true);
        }
    }

    /**
     * Sharing, dislike and item-change callbacks are accepted and ignored on the lock screen.
     */
    @Override
    public void onShareArticleClicked(FeedsListItemBean data, int position) {

    }

    @Override
    public void onFeedDislikeClicked(FeedsListItemBean data, FeedsListItemBean data1, View rootView) {

    }

    @Override
    public void notifyItemChanged(FeedsListItemBean outBean) {

    }
}
