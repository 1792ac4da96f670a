/*
 * Shows an app download list in a tab, paging app rows from AppStoreDataRepository and splicing in
 * coin download tasks from TMSDKAdManager where a page marks a task placeholder. refreshList
 * resets the list to its head row and calls requestAppList; later pages load from the scroll
 * listener, and each reply is dropped unless the listGeneration it captured still matches. The
 * requesting flag keeps one page request in flight, and when a page holds a placeholder it stays
 * set until requestCoinTasks reports back. A switch in the list swaps between the app rows and a
 * fixed welfare list, parking the app rows in savedAppList, while EventBus events update or remove
 * rows by package name.
 */
package com.renrimex.blockchain.appstore;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrimex.blockchain.MainActivity;
import com.renrimex.blockchain.appstore.adapter.AppListAdapter;
import com.renrimex.blockchain.appstore.viewholder.AppListItemTopViewHolder;
import com.renrimex.blockchain.apputils.Config;
import com.renrimex.blockchain.biz.service.AppDownloadService;
import com.renrimex.blockchain.dialog.TransDialogFragment;
import com.renrimex.blockchain.event.MessageEvent;
import com.renrimex.blockchain.guideHelper.DiamondNewUserGuideHelper;
import com.renrimex.blockchain.main.MainActivityViewModel;
import com.renrimex.blockchain.main.ProcessInit;
import com.renrimex.blockchain.model.bean.ad.ApkInfo;
import com.renrimex.blockchain.model.bean.appstore.AppStoreData;
import com.renrimex.blockchain.model.bean.appstore.ClientDownloadParam;
import com.renrimex.blockchain.model.bean.feeds.AppConfigResult;
import com.renrimex.blockchain.model.bean.params.StatsParams;
import com.renrimex.blockchain.model.source.AppStoreDataRepository;
import com.renrimex.blockchain.model.source.GeneralCallback;
import com.renrimex.blockchain.statistics.AbstractStatistic;
import com.renrimex.blockchain.statistics.ClickStatistic;
import com.renrimex.blockchain.statistics.PageStatistic;
import com.renrimex.blockchain.systemtesting.LiveDataBus;
import com.renrimex.blockchain.thirdsdk.ad.SDKAdLoader;
import com.renrimex.blockchain.tmsdk.TMSDKAdManager;
import com.renrimex.blockchain.widget.LoadingView;
import com.renrimex.common.tools.system.ActivityUtil;
import com.qknode.apps.R;
import com.tmsdk.module.ad.StyleAdEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the main-tab hooks, the adapter's click callbacks and the loading view's retry hook;
 * the list state is kept in the fields below and changed from these callbacks.
 */
public class AppStoreListFragment extends Fragment implements MainActivity.MainTabFragment, AppListAdapter.ClickCallBack, LoadingView.OnRetryListener {

    private RecyclerView recyclerView;
    private AppListAdapter adapter;
    /**
     * Rows shown by the adapter, which is built on this very list, so it is edited in place and
     * never reassigned; after onCreate and after each refresh its first row is the type-129 head
     * row.
     */
    private ArrayList<AppStoreData> appStoreList = new ArrayList<>();
    /**
     * Index, within the latest page reply, of the task placeholder, or -1 when no task insert is
     * pending; requestCoinTasks adds it to appListOffset to find where the task rows go.
     */
    private int taskIndex = -1;
    /**
     * Defaults passed to getCoinAppDownloadTaskByType; a page's placeholder overwrites them,
     * together with taskPullNumber below, from its pullTimes and pullNumber.
     */
    private int taskPullTimes = 5;
    private int taskPullNumber = 5;
    /**
     * Task type for the coin task request; onCreate replaces it with the parsed task type of the
     * client download parameters when one is given.
     */
    private int taskType = 103;
    /**
     * Pull count set on each task row built from an ad entity; the check against zero keeps a
     * negative value from being set.
     */
    private int adPullTimes = 120;

    /**
     * Package names already handed out, used as a set with equal key and value; each page request
     * sends them back as one comma-joined string, and refreshList clears them.
     */
    private HashMap<String, String> issuedPackages = new HashMap<>();
    /**
     * True while a page request, or the coin task request that follows it, is pending;
     * requestAppList does nothing while it is set.
     */
    private boolean requesting = false;
    /**
     * Holds the app rows while the welfare list is shown; an empty list means the app rows are the
     * ones on screen.
     */
    private ArrayList<AppStoreData> savedAppList = new ArrayList<>();
    /**
     * Fixed rows for the welfare view: the shared head row and one row of type 132 that carries
     * the web URL.
     */
    private ArrayList<AppStoreData> welfareList = new ArrayList<>();

    /**
     * Client download parameters from the channel tab config, or null when any link of that chain
     * is null; they supply the product id, task type, web URL and the reward video request id and
     * token.
     */
    private ClientDownloadParam downloadParam;
    /**
     * Created lazily by getSDKAdLoader with the activity of that moment.
     */
    private SDKAdLoader sdkAdLoader;
    /**
     * Latest task placeholder from a page reply; its reward text and images become the defaults of
     * the task rows.
     */
    private AppStoreData taskData;
    private LoadingView loadingView;
    private View rootView;
    /**
     * Size of the target list just before a page's rows were appended, so adding taskIndex gives
     * the placeholder's position in the combined list.
     */
    private int appListOffset;
    /**
     * Counts the list's refreshes, so that a reply to a request made before the latest refresh
     * is dropped.
     */
    private int listGeneration;

    /**
     * Builds the starting rows and the adapter, reads the download config, sends the page
     * statistic, empties the shared package list and exposure and click maps, and registers on
     * EventBus; onDestroy empties the same maps and unregisters.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same type-129 head row object is the first row of both appStoreList and welfareList.
        appStoreList.clear();
        AppStoreData storeData = new AppStoreData();
        storeData.setItemType(129);
        appStoreList.add(storeData);
        // The adapter keeps this list reference, which is why later code edits appStoreList in
        // place instead of swapping it.
        adapter = new AppListAdapter(getActivity(), appStoreList);
        adapter.setClickCallBack(this);
        welfareList.clear();
        welfareList.add(storeData);
        AppStoreData welfareDetailData = new AppStoreData();
        welfareDetailData.setItemType(132);
        welfareList.add(welfareDetailData);


        // The LiveData value is read once here, so this fragment instance uses whatever config was
        // present at creation.
        AppConfigResult appConfigResult = MainActivityViewModel.getsInstance().channelTabConfig.getValue();
        if (appConfigResult != null) {
            if (appConfigResult.getConfig() != null) {
                if (appConfigResult.getConfig().getClientDownloadParam() != null) {
                    downloadParam = appConfigResult.getConfig().getClientDownloadParam();
                }
            }
        }

        if (downloadParam != null) {
            // Integer.parseInt throws NumberFormatException on a non-numeric product id or task
            // type, which would fail onCreate.
            if (!TextUtils.isEmpty(downloadParam.getTaskProductId())) {
                // PRODUCT_ID is a static field, so the value applies to every user of
                // TMSDKAdManager in the process.
                TMSDKAdManager.PRODUCT_ID = Integer.parseInt(downloadParam.getTaskProductId());
            }
            if (!TextUtils.isEmpty(downloadParam.getTaskType())) {
                taskType = Integer.parseInt(downloadParam.getTaskType());
            }
        }

        // The web URL falls back to the default server URL unless the config gives a non-empty
        // one; it goes on the welfare list's second row.
        String webUrl = Config.SERVER_URLS.DEFAULT_WEB_URL.url;
        if (downloadParam != null && !TextUtils.isEmpty(downloadParam.getUrl())) {
            webUrl = downloadParam.getUrl();
        }
        if (welfareList != null && welfareList.size() == 2) {
            welfareList.get(1).setUrl(webUrl);
        }

        PageStatistic pageStatistic = new PageStatistic.Builder().setPType("integral_wall").build();
        pageStatistic.sendStatistic();

        // These collections are static and shared, so clearing them here makes a new fragment
        // start with no recorded packages, exposures or clicks.
        Config.sAppStorePkgList.clear();
        AppDownloadService.mExposureMapTxSdk.clear();
        AppDownloadService.mClickMapTxSdk.clear();

        // Registration in onCreate is matched by the unregister in onDestroy, so events keep
        // arriving between onDestroyView and onDestroy.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and returned again when the view is recreated, so initViews
        // and the first load run once per fragment instance; onDestroyView detaches it from its
        // old parent so it can be reused.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_app_store_list, container, false);
            initViews();
        }
        return rootView;
    }

    /**
     * Wires the loading view and the scroll listener, then setupRecyclerView attaches the adapter
     * and starts the first load.
     */
    private void initViews() {
        loadingView = rootView.findViewById(R.id.loadingView);
        loadingView.setOnRetryListener(this);
        // Starts in the loaded state; the refresh started from setupRecyclerView switches it to
        // loading right after.
        loadingView.loadSuccess();

        recyclerView = rootView.findViewById(R.id.recyclerView_app_store_list);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private boolean scrolledDown = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The cast relies on the LinearLayoutManager that setupRecyclerView installs.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItemPos = layoutManager.findLastCompletelyVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // findLastCompletelyVisibleItemPosition returns -1 when no item is fully
                    // visible, which matches itemCount - 1 only when the adapter is empty.
                    if (lastVisibleItemPos == (layoutManager.getItemCount() - 1)) {
                        if (scrolledDown && !requesting && savedAppList.isEmpty()) {
                            requestAppList();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only the latest scroll delta is kept. The next page loads when scrolling settles
                // after a downward move, with the last item fully visible, no request in flight
                // and the app list shown (savedAppList is filled only while welfare is shown).
                scrolledDown = dy > 0;
            }
        });

        setupRecyclerView();
    }



    /**
     * Configures a vertical linear layout, attaches the adapter and starts the first refresh
     * through onRetryClicked, the same path the loading view's retry uses.
     */
    private void setupRecyclerView() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        onRetryClicked();
    }

    /**
     * refresh list data request server
     */
    private void refreshList() {
        if (loadingView != null) {
            // Shows the loading state until a page reply calls loadSuccess or a failure calls
            // showError.
            loadingView.showLoading(20000);
        }
        // Clears the in-flight flag so a reload is never blocked by a request that is still
        // pending; that request's reply is dropped.
        requesting = false;
        // Bumping the generation makes each callback that captured the old value return without
        // touching the lists or the flag.
        listGeneration++;
        // The next page request then sends an empty package list.
        issuedPackages.clear();
        appStoreList.clear();
        // Emptying savedAppList also ends the welfare view: after the refresh the list holds only
        // the head row and new app rows.
        savedAppList.clear();
        if (adapter != null) {
            AppStoreData storeData = new AppStoreData();
            storeData.setItemType(129);
            appStoreList.add(storeData);
            adapter.notifyDataSetChanged();
        }
        // Starts paging from the top; the reply handler sets the offset again from the list size
        // before appending.
        appListOffset = 0;
        requestAppList();
    }


    /**
     * Sends one page request when none is pending; the issued package names are joined with commas
     * and the trailing comma cut, so keys a and b give "a,b", in HashMap iteration order.
     */
    private void requestAppList() {
        if (!requesting) {
            requesting = true;
            String issuedPkgs = "";
            if (issuedPackages != null && !issuedPackages.isEmpty()) {
                for (Map.Entry<String, String> entry : issuedPackages.entrySet()) {
                    issuedPkgs += entry.getKey() + ",";
                }
                if (TransDialogFragment.isDebug()) {
                    Log.d("MyFragment", "requestAppList: issuedPkgs===001=" + issuedPkgs);
                }
                if (!TextUtils.isEmpty(issuedPkgs) && issuedPkgs.endsWith(",")) {
                    issuedPkgs = issuedPkgs.substring(0, (issuedPkgs.length() - 1));
                }
                if (TransDialogFragment.isDebug()) {
                    Log.d("MyFragment", "requestAppList: issuedPkgs===002=" + issuedPkgs);
                }
            } else {
                if (TransDialogFragment.isDebug()) {
                    Log.d("MyFragment", "requestAppList: issuedPkgs===003=");
                }
            }
            Log.d("MyFragment", "requesting");
            // Captured so both callbacks can tell whether a refresh happened after this request
            // was sent.
            final int generation = listGeneration;
            AppStoreDataRepository.getInstance().appStoreDownloadList("intwall", issuedPkgs,
                    new GeneralCallback<ArrayList<AppStoreData>>() {
                        @Override
                        public void onSuccess(ArrayList<AppStoreData> result) {
                            Log.d("MyFragment", "request_end,result is= " + (result == null ? 0 : result.size()));
                            // A stale reply returns before touching requesting, which refreshList
                            // already cleared.
                            if (generation != listGeneration) {
                                return;
                            }
                            if (loadingView != null) {
                                loadingView.loadSuccess();
                            }
                            if (ActivityUtil.inValidActivity(getActivity())) {
                                return;
                            }
                            if (recyclerView == null) {
                                return;
                            }
                            // Reset before the scan so a page without a placeholder leaves no task
                            // position from an earlier page.
                            taskIndex = -1;
                            // Rows join whichever list holds the app rows, and appListOffset
                            // records its size before appending so the placeholder index maps onto
                            // that list.
                            ArrayList<AppStoreData> appList = appList();
                            appListOffset = appList.size();
                            if (result != null && !result.isEmpty()) {
                                for (int i = 0; i < result.size(); i++) {
                                    AppStoreData appStoreData = result.get(i);
                                    // A row whose placeholder is "task" is not shown; it only sets
                                    // where task rows go and the pull parameters, and if several
                                    // rows carry it the last one wins.
                                    if (appStoreData != null && !TextUtils.isEmpty(appStoreData.getPlaceHolder()) &&
                                            "task".equalsIgnoreCase(appStoreData.getPlaceHolder())) {
                                        System.out.println("asyGetCoinTaskByType======task");
                                        taskIndex = i;
                                        taskData = appStoreData;
                                        taskPullTimes = appStoreData.getPullTimes();
                                        taskPullNumber = appStoreData.getPullNumber();
                                    } else {
                                        // Each other row is recorded as issued, given item type
                                        // 126 and a fresh random UUID, then appended; a non-empty
                                        // package name also goes to the shared Config package
                                        // list.
                                        issuedPackages.put(result.get(i).getPackage_name(), result.get(i).getPackage_name());
                                        result.get(i).setItemType(126);
                                        result.get(i).setUuid(UUID.randomUUID().toString());
                                        appList.add(result.get(i));

                                        if (!TextUtils.isEmpty(appStoreData.getPackage_name())) {
                                            Config.sAppStorePkgList.add(appStoreData.getPackage_name());
                                        }
                                    }

                                }
                                for (AppStoreData item : appStoreList) {
                                    Log.d("MyFragment", "----:+" + item.getApp_name() + "     ---   " + item.getDescription());
                                }
                                adapter.notifyDataSetChanged();
                                // The guide step runs after every non-empty page, not only the
                                // first.
                                showNewUserGuide();
                                // With a placeholder, requesting stays set until the coin task
                                // callback finishes, so no further page is requested in between.
                                if (taskIndex >= 0) {
                                    requestCoinTasks();
                                } else {
                                    requesting = false;
                                }
                            } else {
                                // An empty or null page also clears requesting, so reaching the
                                // end of the list asks again.
                                requesting = false;
                            }
                        }

                        @Override
                        public void onFail(int resultCode, String message) {
                            Log.d("MyFragment", "onFail: requestAppList===" + resultCode + "--" + message);
                            if (generation != listGeneration) {
                                return;
                            }
                            // Failure clears the flag and shows the error view, whose retry calls
                            // onRetryClicked and so refreshList.
                            requesting = false;
                            if (loadingView != null) {
                                loadingView.showError();
                            }
                        }
                    });
        }
    }

    /**
     * The list that new app rows join: while welfare is shown the app list waits in savedAppList.
     */
    private ArrayList<AppStoreData> appList() {
        return savedAppList.isEmpty() ? appStoreList : savedAppList;
    }

    /**
     * After the delay passed to runDelayed, reads the window position of the reward view in the
     * second attached child into DiamondNewUserGuideHelper.windowLocation and posts "32" on the
     * "tab_new_user_guide" channel; with fewer than two attached children or no reward view it
     * does nothing.
     */
    private void showNewUserGuide() {
        ProcessInit.getInstance().runDelayed(new Runnable() {
            @Override
            public void run() {
                if (recyclerView != null) {
                    View view = null;
                    // Index 1 is the second attached child, which, with the list scrolled to the
                    // top, is the row after the head row.
                    if (recyclerView.getLayoutManager().getChildCount() >= 2) {
                        view = recyclerView.getLayoutManager().getChildAt(1);
                    }
                    if (null == view) {
                        return;
                    }
                    View targetView = view.findViewById(R.id.tv_item_app_store_list_reward);
                    if (targetView == null) {
                        return;
                    }
                    targetView.getLocationInWindow(DiamondNewUserGuideHelper.windowLocation);
                    LiveDataBus.get().with("tab_new_user_guide", String.class).setValue("32");
                }
            }
        }, 500);
    }

    /**
     * request coin download tasks and insert them into appStoreList at the task position
     */
    private void requestCoinTasks() {
        // Captured so a refresh during this request drops its result.
        final int generation = listGeneration;
        TMSDKAdManager.getInstance().getCoinAppDownloadTaskByType(taskType, taskPullTimes, taskPullNumber,
                new TMSDKAdManager.OnTaskRequestCallback() {
                    @Override
                    public void getCoinTaskByType(int type, final List<StyleAdEntity> allData) {
                        if (generation != listGeneration) {
                            return;
                        }
                        // With no entities nothing is inserted; only requesting is cleared at the
                        // end of this callback.
                        if (allData != null && !allData.isEmpty()) {
                            if (ActivityUtil.inValidActivity(getActivity())) {
                                return;
                            }
                            if (recyclerView == null) {
                                return;
                            }
                            // Without a pending task position nothing is inserted, and the flag is
                            // cleared here.
                            if (taskIndex < 0) {
                                requesting = false;
                                return;
                            }
                            if (getActivity() == null || recyclerView == null || appStoreList == null || appStoreList.isEmpty()) {
                                return;
                            }
                            try {
                                // The list and adapter are changed only on the UI thread;
                                // requesting is cleared at the end of this callback, which can be
                                // before the posted runnable runs.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ArrayList<AppStoreData> taskList = new ArrayList<>();
                                        for (StyleAdEntity bean : allData) {
                                            AppStoreData storeData = new AppStoreData();
                                            storeData.setItemType(126);
                                            storeData.setIcon(bean.mIconUrl);
                                            storeData.setApp_name(bean.mMainTitle);
                                            storeData.setDescription(bean.mSubTitle);
                                            storeData.setPackage_name(bean.mPkgName);
                                            storeData.setFromType("1");
                                            storeData.setTaskId(bean.mUniqueKey);
                                            if (adPullTimes >= 0) {
                                                storeData.setPullTimes(adPullTimes);
                                            }
                                            // Download count is a random whole number from 100000
                                            // up to 9999999, since Math.random() is below 1 and
                                            // the cast truncates.
                                            storeData.setApp_down_count((int) (100000 + Math.random() * 9900000));
                                            // Reward text comes from the placeholder when it has
                                            // one, otherwise a fixed default string.
                                            if (taskData != null &&
                                                    !TextUtils.isEmpty(taskData.getRewardDesc())) {
                                                storeData.setRewardDesc(taskData.getRewardDesc());
                                            } else {
                                                storeData.setRewardDesc("+1000钻石");
                                            }
                                            // Task rows carry downloadType tx_sdk and statsType
                                            // tx, both taken from the DownloadType enum names.
                                            storeData.setDownloadType(AppStoreData.DownloadType.tx_sdk.toString());
                                            storeData.setStatsType(AppStoreData.DownloadType.tx.toString());
                                            storeData.setUrl(bean.mDownloadUrl);
                                            storeData.setUniqueKey(bean.mUniqueKey);
                                            storeData.setFromType("1");
                                            storeData.setUuid(UUID.randomUUID().toString());

                                            // Images come from the placeholder when its list is
                                            // non-empty, otherwise from three fixed image URLs.
                                            if (taskData != null && taskData.getImage() != null &&
                                                    !taskData.getImage().isEmpty()) {
                                                storeData.setImage(taskData.getImage());
                                            } else {
                                                ArrayList<String> imageList = new ArrayList<>();
                                                imageList.add("http://static1.images.example/img/2019-11-08/4525051443122055433.png");
                                                imageList.add("http://static1.images.example/img/2019-11-08/61225648085047001.png");
                                                imageList.add("http://static1.images.example/img/2019-11-08/7986630484790280091.png");
                                                storeData.setImage(imageList);
                                            }
                                            taskList.add(storeData);
                                            // Task packages join issuedPackages so the next page
                                            // request reports them too.
                                            issuedPackages.put(storeData.getPackage_name(), storeData.getPackage_name());
                                        }

                                        if (taskIndex >= 0) {
                                            Log.d("MyFragment", "run: mTaskIndex=" + taskIndex);
                                            Log.d("MyFragment", "run: mAppStoreList.size()=" + appStoreList.size());
                                            Log.d("MyFragment", "run: mAppStoreListSize=" + appListOffset);
                                            // Example: appListOffset 6 and taskIndex 2 put the
                                            // task rows at index 8, where the placeholder stood
                                            // among that page's rows.
                                            int index = appListOffset + taskIndex;
                                            // Uses savedAppList while welfare is shown, so the
                                            // task rows reach the app rows and not the welfare
                                            // rows.
                                            ArrayList<AppStoreData> appList = appList();
                                            // The list can shrink between the page response and
                                            // this runnable, through a type-33 removal. Clamping
                                            // makes addAll append at the end instead of throwing
                                            // IndexOutOfBoundsException.
                                            if (index > appList.size()) {
                                                index = appList.size();
                                            }
                                            appList.addAll(index, taskList);
                                        }
                                        for (AppStoreData item : appStoreList) {
                                            Log.d("MyFragment", "--22222--:+" + item.getApp_name() + "     ---   " + item.getDescription());
                                        }
                                        adapter.notifyDataSetChanged();

                                        // Cleared so a repeated callback finds no task position at
                                        // the check above and inserts nothing.
                                        taskIndex = -1;
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        requesting = false;
                    }
                });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)      // 在ui线程执行
    public void handleMessageEvent(MessageEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getEventType()) {
            case 32:
            case 33:
            case 31:
                if (adapter == null) {
                    return;
                }
                AppStoreData installedAppStoreData = event.getAppStoreData();
                if (installedAppStoreData != null) {
                    int index = -1;
                    for (int i = 0; i < appStoreList.size(); i++) {
                        // The event's package name must be non-null, or equalsIgnoreCase throws
                        // NullPointerException.
                        if (installedAppStoreData.getPackage_name().equalsIgnoreCase(appStoreList.get(i).getPackage_name())) {
                            index = i;
                            if (event.getEventType() == 32) {
                                appStoreList.get(i).setState(1);
                            } else if (event.getEventType() == 33) {
                                appStoreList.get(i).setState(2);
                            } else if (event.getEventType() == 31) {
                                appStoreList.get(i).setState(1);
                            }
                            break;
                        }
                    }
                    if (index >= 0 && index < appStoreList.size()) {
                        // event 33 removes the entry from the list
                        if (event.getEventType() == 33) {
                            appStoreList.remove(index);
                            // Removal shifts later positions, so the whole list is redrawn rather
                            // than one item.
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.notifyItemChanged(index);
                        }
                    }
                }
                break;
            case 34:
                ApkInfo apkInfo = event.getApkInfo();
                // With a null ApkInfo every field is empty; otherwise the source is the subtitle
                // for tx downloads and the title for others, the tag is the download type, and
                // that download type must be non-null.
                ClickStatistic clickStatistic = new ClickStatistic.Builder().setCType("integral_wall_reward_video_download")
                        .setContent(apkInfo == null ? "" : apkInfo.getPkg())
                        .setSource(apkInfo == null ? "" : apkInfo.getDownloadType().equalsIgnoreCase(AppStoreData.DownloadType.tx.toString()) ? apkInfo.getSubTitle() : apkInfo.getTitle())
                        .setTag(apkInfo == null ? "" : apkInfo.getDownloadType())
                        .build();
                clickStatistic.sendStatistic();
                break;
        }
    }


    /**
     * Empties the shared package list and the exposure and click maps again and unregisters from
     * EventBus, matching what onCreate did.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("MyFragment", "onDestroy->AppStoreListFragment");
        Config.sAppStorePkgList.clear();
        EventBus.getDefault().unregister(this);
        AppDownloadService.mExposureMapTxSdk.clear();
        AppDownloadService.mClickMapTxSdk.clear();
    }

    /**
     * Built on first use with the activity of that moment and reused afterwards.
     */
    public SDKAdLoader getSDKAdLoader() {
        if (sdkAdLoader == null)
            sdkAdLoader = new SDKAdLoader(getActivity());
        return sdkAdLoader;
    }

    /**
     * Runs only when the download config holds both a request id and a token; it tags stats with
     * the integral_wall_download ref, loads and plays the reward video with that id and token, and
     * sends a click statistic.
     */
    @Override
    public void playRewardVideo() {
        if (downloadParam != null && !TextUtils.isEmpty(downloadParam.getRequestId()) &&
                !TextUtils.isEmpty(downloadParam.getRequestToken())) {
            StatsParams statsParams = new StatsParams();
            statsParams.setRef(AbstractStatistic.Ref.integral_wall_download.toString());
            statsParams.setRequestId(downloadParam.getRequestId());
            statsParams.setRequestToken(downloadParam.getRequestToken());
            getSDKAdLoader().setStatsParams(statsParams);
            getSDKAdLoader().loadRewardVideoAndPlay(getActivity(), downloadParam.getRequestId(),
                    downloadParam.getRequestToken());
            ClickStatistic clickStatistic = new ClickStatistic.Builder().setCType("integral_wall_reward_video")
                    .build();
            clickStatistic.sendStatistic();
        }

    }

    @Override
    public void secondItemSelected(String clickItem) {
        // Selecting welfare saves the app list, but only while savedAppList is empty. Selecting
        // apps restores it and empties savedAppList, so the next welfare switch saves the current
        // list. Selecting apps while the apps are shown changes nothing.
        if (!TextUtils.isEmpty(clickItem) && clickItem.equalsIgnoreCase(AppListItemTopViewHolder.CLICK_ITEM_APP) && !savedAppList.isEmpty()) {
            appStoreList.clear();
            appStoreList.addAll(savedAppList);
            savedAppList.clear();
            adapter.notifyDataSetChanged();
        } else if (!TextUtils.isEmpty(clickItem) && clickItem.equalsIgnoreCase(AppListItemTopViewHolder.CLICK_ITEM_WELFARE)) {
            if (savedAppList.size() == 0) {
                savedAppList.addAll(appStoreList);
            }
            appStoreList.clear();
            // The welfare rows are copied in, so welfareList itself stays intact for the next
            // switch.
            appStoreList.addAll(welfareList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Called both by the loading view's retry and by setupRecyclerView for the first load.
     */
    @Override
    public void onRetryClicked() {
        refreshList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("MyFragment", "onDestroyView->AppStoreListFragment");
        // Detaches the kept root view from its container so onCreateView can return it again under
        // a new parent.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    /**
     * Reloads only when the adapter is missing or reports no rows; otherwise the shown list is
     * kept as it is.
     */
    @Override
    public void onFragmentSelected() {
        if (adapter == null || adapter.getItemCount() <= 0)
            refreshList();
    }

    /**
     * Same rule as onFragmentSelected, applied when the tab is clicked.
     */
    @Override
    public void onFragmentTabClicked() {
        if (adapter == null || adapter.getItemCount() <= 0)
            refreshList();
    }

    /**
     * Has no effect for this tab.
     */
    @Override
    public void onOpenFragmentSubTid(String id) {

    }
}
