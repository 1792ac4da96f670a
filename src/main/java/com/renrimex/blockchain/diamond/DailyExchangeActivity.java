/*
 * Shows the diamond-exchange list: a header row at index 0, then app rows fetched page by page,
 * with task-ad rows spliced in where the server marks a task placeholder. The view setup reads
 * download settings from the shared view model, builds the RecyclerView and starts three
 * independent loads: the app list, the wallet balance and the exchange state. Those last two only
 * update the header row. All of them share appStoreList, which backs the adapter, and
 * issuedPackages, which holds the packages already shown. The loading flag and the listRequests
 * counter keep one list request active and drop stale replies. EventBus messages change row
 * states, remove rows, send click statistics or play a reward video.
 */
package com.renrimex.blockchain.diamond;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.renrimex.blockchain.apputils.Config;
import com.renrimex.blockchain.dialog.TransDialogFragment;
import com.renrimex.blockchain.event.MessageEvent;
import com.renrimex.blockchain.main.MainActivityViewModel;
import com.renrimex.blockchain.model.bean.ResponseResult;
import com.renrimex.blockchain.model.bean.ad.ApkInfo;
import com.renrimex.blockchain.model.bean.appstore.AppStoreData;
import com.renrimex.blockchain.model.bean.appstore.ClientDownloadParam;
import com.renrimex.blockchain.model.bean.appstore.LimitData;
import com.renrimex.blockchain.model.bean.feeds.AppConfigResult;
import com.renrimex.blockchain.model.bean.params.StatsParams;
import com.renrimex.blockchain.model.bean.usercenter.UserWalletInfo;
import com.renrimex.blockchain.model.bean.usercenter.UserWalletInfoResult;
import com.renrimex.blockchain.model.source.AppStoreDataRepository;
import com.renrimex.blockchain.model.source.GeneralCallback;
import com.renrimex.blockchain.model.source.UserCenterRepository;
import com.renrimex.blockchain.statistics.AbstractStatistic;
import com.renrimex.blockchain.statistics.ClickStatistic;
import com.renrimex.blockchain.statistics.PageStatistic;
import com.renrimex.blockchain.thirdsdk.ad.SDKAdLoader;
import com.renrimex.blockchain.tmsdk.TMSDKAdManager;
import com.renrimex.blockchain.widget.LoadingView;
import com.renrimex.common.tools.system.ActivityUtil;
import com.qknode.apps.R;
import com.tmsdk.module.ad.StyleAdEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 钻石兑换
 */
public class DailyExchangeActivity extends BaseActivity
        implements View.OnClickListener, LoadingView.OnRetryListener {

    private static final String logTag = "DailyExchangeActivity";
    private DailyExchangeAdapter adapter;
    private ArrayList<AppStoreData> appStoreList = new ArrayList<>();
    /**
     * Index of the task placeholder inside the latest reply, not inside appStoreList; -1 means
     * there is nothing to splice in, and it is reset after each splice.
     */
    private int taskIndex = -1;
    /**
     * Default task type, replaced by the configured value in initView when one is present.
     */
    private int taskType = 103;
    /**
     * pullTimes and pullNumber keep their defaults until a task placeholder supplies its own, and
     * both are passed to the task-ad request.
     */
    private int pullTimes = 5;
    private int pullNumber = 5;
    /**
     * Used as a set of package names (each value equals its key); it is joined into the comma list
     * sent with every list request and cleared on reload.
     */
    private HashMap<String, String> issuedPackages = new HashMap<>();
    /**
     * True while a list request or its task-ad follow-up is pending; requestAppList returns early
     * while it is set.
     */
    private boolean loading = false;
    /**
     * Counts the list requests; a reply is taken only from the latest one, so a reload drops the
     * reply of a request it overtook.
     */
    private int listRequests = 0;
    private RecyclerView recyclerView;
    /**
     * Counts non-empty replies since the last reload; only ever reset and incremented.
     */
    private int loadedPages = 0;
    /**
     * Size of appStoreList just before a reply's rows were appended, so a reply-relative taskIndex
     * can be turned into a list position.
     */
    private int appListOffset;
    /**
     * Placeholder from the latest reply; its reward text and images are copied onto every task-ad
     * row.
     */
    private AppStoreData taskItem;
    private SDKAdLoader sdkAdLoader;
    private ClientDownloadParam downloadParam;
    private String coinBalance;
    /**
     * Static, so it outlives the activity; it gives a reload the header text from the last
     * exchange-state reply and is cleared in onDestroy.
     */
    public static LimitData mLimitData;
    private LoadingView loadingView;

    @Override
    protected int getContentLayoutId() {
        return R.layout.daily_cash_activity;
    }

    @Override
    protected int getStatusBarColor() {
        return Color.WHITE;
    }

    @Override
    protected void initView() {
        // Registration is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        new PageStatistic.Builder().setPType("daily_cash").
                build().sendStatistic();
        // The config may not have arrived yet; the null checks then leave the TMSDKAdManager
        // product id and taskType at their defaults.
        AppConfigResult appConfigResult = MainActivityViewModel.getsInstance().channelTabConfig.getValue();
        if (appConfigResult != null && appConfigResult.getConfig() != null
                && appConfigResult.getConfig().getClientDownloadParam() != null) {
            downloadParam = appConfigResult.getConfig().getClientDownloadParam();
            if (downloadParam != null) {
                if(!TextUtils.isEmpty(downloadParam.getTaskProductId())){
                    // Writes a static field, so the parsed product id affects every later
                    // TMSDKAdManager task request, not just this screen.
                    TMSDKAdManager.PRODUCT_ID = Integer.parseInt(downloadParam.getTaskProductId());
                }
                if(!TextUtils.isEmpty(downloadParam .getTaskType())){
                    taskType = Integer.parseInt(downloadParam .getTaskType());
                }
            }
        }

        adapter = new DailyExchangeAdapter(this,appStoreList);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_refresh).setOnClickListener(this);
        loadingView = findViewById(R.id.loadingView);
        loadingView.setOnRetryListener(this);
        recyclerView = findViewById(R.id.rv_daily_cash_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Starts the first reload, which shows the loading view, adds the header row and issues
        // the first list request.
        onRetryClicked();
        refreshWalletInfo();
        // Fills the header row's description once the exchange limit arrives.
        loadExchangeState();
    }

    private void refreshWalletInfo() {
        UserCenterRepository.getsInstance().refreshUserWalletInfo(new GeneralCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleWalletInfo((UserWalletInfoResult)obj);
            }

            public void handleWalletInfo(UserWalletInfoResult obj) {
                if (obj.getData() != null) {
                    UserWalletInfo userWallet = obj.getData();
                    coinBalance = String.valueOf(userWallet.getCoin());
                    // The balance can only be shown once the header row exists; a reply before
                    // that is kept only in coinBalance.
                    if(appStoreList.size() > 0&&adapter!=null){
                        appStoreList.get(0).setCoins(coinBalance);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFail(int code, String message) {

        }});
    }

    @Override
    public void onRetryClicked() {
        if (loadingView != null) {
            loadingView.showLoading();
        }
        // Clears the in-flight guard so a manual refresh always issues a new request, even while
        // an older one is pending; that older one's reply is then dropped.
        loading = false;
        reloadAppList();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }else  if(v.getId() == R.id.tv_refresh){
            // The list is about to be cleared, so scrolling to the top first keeps the view within
            // range.
            recyclerView.scrollToPosition(0);
            onRetryClicked();
        }
    }

    private void reloadAppList() {
        // Resets all paging state so the next request starts from the first page and excludes no
        // packages.
        issuedPackages.clear();
        appStoreList.clear();
        loadedPages = 0;
        if(adapter!=null){
            AppStoreData appStoreData = new AppStoreData();
            // The header reuses the last known limit text at once; loadExchangeState replaces it
            // when its reply arrives.
            if(mLimitData!=null){
                appStoreData.setDesc(mLimitData.getDesc());
            }
            // header item
            appStoreData.setItemType(130);
            appStoreList.add(appStoreData);
            adapter.notifyDataSetChanged();
        }
        // Zero here is overwritten by the reply handler, which sets the offset from the list size
        // at reply time.
        appListOffset = 0;
        refreshWalletInfo();
        requestAppList();
    }

    private void requestAppList() {
        // Only one list request at a time; onRetryClicked clears the flag first so that a manual
        // refresh still goes out.
        if (loading) {
            return;
        }
        loading = true;
        // With issued keys a and b the loop builds "a,b," and the trim below gives "a,b"; HashMap
        // iteration order is unspecified, so the order can vary, and with nothing issued the
        // string stays empty.
        String issuedPkgs = "";
        if (issuedPackages != null && !issuedPackages.isEmpty()) {
            Iterator iterator = issuedPackages.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                issuedPkgs += entry.getKey() + ",";
            }
            if(TransDialogFragment.isDebug()){
                Log.d(logTag,"requestAppList: issuedPkgs===001="+issuedPkgs);
            }
            if (!TextUtils.isEmpty(issuedPkgs) && issuedPkgs.endsWith(",")) {
                issuedPkgs = issuedPkgs.substring(0, issuedPkgs.length() - 1);
            }
            if(TransDialogFragment.isDebug()){
                Log.d(logTag,"requestAppList: issuedPkgs===002="+issuedPkgs);
            }
        }else{
            if(TransDialogFragment.isDebug()){
                Log.d(logTag,"requestAppList: issuedPkgs===003="+issuedPkgs);
                
            }
        }

        Log.d(logTag, "requesting");

        // Each request captures its own number; only the reply whose number still equals
        // listRequests is handled.
        final int request = ++listRequests;
        AppStoreDataRepository.getInstance().appStoreDownloadList("withdraw",issuedPkgs, new GeneralCallback() {
            @Override
            public void onSuccess(Object obj) {
                // A stale success is ignored without clearing loading, because the newer request's
                // reply will clear it.
                if (request == listRequests) {
                    handleAppList((ArrayList<AppStoreData>) obj);
                }
            }

            public void handleAppList(ArrayList<AppStoreData> list) {
                // Cleared before the validity check, so a reply that arrives after the screen is
                // gone still releases the guard.
                loading = false;
                if (loadingView != null) {
                    loadingView.loadSuccess();
                }
                if (ActivityUtil.inValidActivity(DailyExchangeActivity.this)
                        || recyclerView == null) {
                    return;
                }
                taskIndex = -1;
                // For example, a header plus ten rows gives an offset of 11, and the rows of this
                // reply start at position 11.
                appListOffset = appStoreList.size();
                if (list != null && !list.isEmpty()) {
                    loadedPages++;
                    for (int i = 0; i < list.size(); i++) {
                        AppStoreData ad = list.get(i);
                        // The placeholder itself is never shown; if a reply has several, the last
                        // one sets taskIndex, taskItem and the pull values.
                        if (ad != null && !TextUtils.isEmpty(ad.getPlaceHolder()) && "task".equalsIgnoreCase(ad.getPlaceHolder())) {
                            taskIndex = i;
                            taskItem = ad;
                            pullTimes = ad.getPullTimes();
                            pullNumber = ad.getPullNumber();
                        } else {
                            // Shown packages are recorded both for exclusion from later pages and
                            // in the global Config.sAppStorePkgList.
                            issuedPackages.put(ad.getPackage_name(), ad.getPackage_name());
                            // list item
                            ad.setItemType(131);
                            ad.setUuid(UUID.randomUUID().toString());
                            appStoreList.add(list.get(i));
                            if(!TextUtils.isEmpty(ad.getPackage_name())) {
                                Config.sAppStorePkgList.add(ad.getPackage_name());
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // Task ads are requested only when this reply held a placeholder; loading
                    // stays set until that request answers.
                    if (taskIndex >= 0) {
                        requestTaskAds();
                    }
                }
            }

            @Override
            public void onFail(int code, String message) {
                Log.d(logTag, "onFail: requestAppList==="+code+"--"+message);
                // A stale failure must not reset loading or show an error over the newer request.
                if (request != listRequests) {
                    return;
                }
                loading = false;
                if (loadingView != null) {
                    loadingView.showError();
                }
            }
        });
    }

    private void requestTaskAds() {
        // Asks for task ads using the configured type and the placeholder's pull values, then
        // builds one list row per returned entity.
        TMSDKAdManager.getInstance().getCoinAppDownloadTaskByType(taskType,pullTimes, pullNumber, new TMSDKAdManager.OnTaskRequestCallback() {
            @Override
            public void getCoinTaskByType(int type, final List<StyleAdEntity> entities) {
                if (entities != null && !entities.isEmpty()) {
                    if (ActivityUtil.inValidActivity(DailyExchangeActivity.this)
                            || recyclerView == null) {
                        return;
                    }
                    // taskIndex is -1 here if a newer reply without a placeholder reset it, so
                    // there is no position to insert at.
                    if (taskIndex < 0) {
                        loading = false;
                        return;
                    }

                    if (DailyExchangeActivity.this == null || DailyExchangeActivity.this.recyclerView == null
                            || appStoreList == null || appStoreList.isEmpty()) {
                        return;
                    }

                    try {
                        // The rows are built and inserted on the UI thread because appStoreList
                        // backs the adapter; loading is cleared below before this runnable has
                        // necessarily run.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                List<AppStoreData> taskList = new ArrayList<>();
                                for (StyleAdEntity ad : entities) {
                                    AppStoreData data = new AppStoreData();
                                    data.setItemType(131);
                                    data.setIcon(ad.mIconUrl);
                                    data.setApp_name(ad.mMainTitle);
                                    data.setDescription(ad.mSubTitle);
                                    data.setPackage_name(ad.mPkgName);
                                    data.setFromType("1");
                                    data.setTaskId(ad.mUniqueKey);
                                    // Math.random() is in [0, 1), so the shown count runs from
                                    // 100000 up to 9999999.
                                    data.setApp_down_count((int) (100000 + Math.random() * 9900000));
                                    // The placeholder's reward text wins; the fixed text is used
                                    // only when it has none.
                                    if (taskItem != null && !TextUtils.isEmpty(taskItem.getRewardDesc())) {
                                        data.setRewardDesc(taskItem.getRewardDesc());
                                    } else {
                                        data.setRewardDesc("+兑换5000钻石");
                                    }
                                    data.setDownloadType(AppStoreData.DownloadType.tx_sdk.toString());
                                    data.setStatsType(AppStoreData.DownloadType.tx.toString());
                                    data.setUrl(ad.mDownloadUrl);
                                    data.setUniqueKey(ad.mUniqueKey);
                                    data.setFromType("1");
                                    data.setUuid(UUID.randomUUID().toString());
                                    // Placeholder images win; the three fixed URLs are used only
                                    // when it has none or they are empty.
                                    if (taskItem != null && taskItem.getImage() != null && !taskItem.getImage().isEmpty()) {
                                        data.setImage(taskItem.getImage());
                                    } else {
                                        ArrayList<String> datas = new ArrayList<String>();
                                        datas.add("http://static1.cdn.example/img/2019-11-08/4525051443122055433.png");
                                        datas.add("http://static1.cdn.example/img/2019-11-08/61225648085047001.png");
                                        datas.add("http://static1.cdn.example/img/2019-11-08/7986630484790280091.png");
                                        data.setImage(datas);
                                    }

                                    taskList.add(data);
                                    // Task packages are excluded from later pages as well, just
                                    // like the server rows.
                                    issuedPackages.put(data.getPackage_name(), data.getPackage_name());
                                }

                                if (taskIndex >= 0) {
                                    Log.d(logTag, "run: mTaskIndex="+taskIndex);
                                    Log.d(logTag, "run: mAppStoreList.size()="+appStoreList.size());
                                    Log.d(logTag, "run: mAppStoreListSize="+appListOffset);
                                    // With appListOffset 11 and taskIndex 3, three reply rows went
                                    // to positions 11 to 13 and the task rows go in at 14, where
                                    // the placeholder stood.
                                    int index = taskIndex + appListOffset;
                                    // Clamped to the list size because rows removed by events in
                                    // the meantime can make the computed position run past the
                                    // end.
                                    index = (index > appStoreList.size()) ? appStoreList.size() : index;
                                    appStoreList.addAll(index, taskList);
                                }
                                adapter.notifyDataSetChanged();
                                // Cleared so a repeated callback cannot insert the same task rows
                                // a second time.
                                taskIndex = -1;
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                loading = false;
            }
        });
    }


    /**
     * Delivered on the main thread, so the list and adapter can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessageEvent(MessageEvent messageEvent) {
        if (messageEvent != null) {
            int type = messageEvent.getEventType();
            // For these three types the first row whose package matches case-insensitively gets a
            // new state: 31 and 32 set 1 and 33 sets 2.
            if (type == 32
                    || type == 33
                    || type == 31) {
                if(adapter != null ) {
                    AppStoreData appStoreData = messageEvent.getAppStoreData();
                    if (appStoreData != null) {
                        int index = -1;
                        for (int i = 0; i < appStoreList.size(); i++) {
                            // The header row has no package set, so the comparison does not match
                            // it.
                            if (appStoreData.getPackage_name().equalsIgnoreCase(appStoreList.get(i).getPackage_name())) {
                                index = i;
                                if (type == 32) {
                                    appStoreList.get(i).setState(1);
                                } else if (type == 33) {
                                    appStoreList.get(i).setState(2);
                                }else if(type == 31){
                                    appStoreList.get(i).setState(1);
                                }
                                break;
                            }
                        }
                        if (index >= 0) {
                            // Type 33 removes the matched row outright, so the whole list is
                            // refreshed because positions shift; other types redraw only that row.
                            if (type == 33) {
                                appStoreList.remove(index);
                                adapter.notifyDataSetChanged();
                            } else {
                                adapter.notifyItemChanged(index);
                            }

                        }
                    }

                }
                // Runs even if no row matched, so the limit text and balance are refreshed after
                // every type-33 event.
                if (type == 33) {
                    loadExchangeState();
                    refreshWalletInfo();
                }
            }else if(type == 34){
                // Type 34 sends a click statistic; the source is the APK's subtitle for the tx
                // download type and its title for any other.
                ApkInfo apkInfo = messageEvent.getApkInfo();
                new ClickStatistic.Builder().setCType("daily_cash_reward_video_download")
                        .setContent(apkInfo==null?"":apkInfo.getPkg())
                        .setSource(apkInfo==null?"":(apkInfo.getDownloadType().equalsIgnoreCase(AppStoreData.DownloadType.tx.toString())?apkInfo.getSubTitle():apkInfo.getTitle()))
                        .setTag(apkInfo==null?"":apkInfo.getDownloadType())
                        .build().sendStatistic();
            }else if(type == 35){
                // Type 35 starts a reward video.
                playRewardVideo();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static limit would otherwise outlive this activity and show up in the header of the
        // next instance.
        mLimitData = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Created lazily and reused, so the stats params set in playRewardVideo apply to the same
     * loader that plays the video.
     */
    public  SDKAdLoader getSDKAdLoader() {
        if (sdkAdLoader == null) {
            sdkAdLoader = new SDKAdLoader(this);
        }
        return sdkAdLoader;
    }

    private void playRewardVideo() {
        // Needs both a request id and a token from the config; without them nothing plays and no
        // statistic is sent.
        if(downloadParam != null && !TextUtils.isEmpty(downloadParam.getRequestId())&& !TextUtils.isEmpty(downloadParam.getRequestToken())){
            StatsParams params = new StatsParams();
            params.setRef(AbstractStatistic.Ref.integral_wall_download.toString());
            params.setRequestId(downloadParam.getRequestId());
            params.setRequestToken(downloadParam.getRequestToken());
            getSDKAdLoader().setStatsParams(params);
            getSDKAdLoader().loadRewardVideoAndPlay(this,downloadParam.getRequestId(),downloadParam.getRequestToken());
            new ClickStatistic.Builder().setCType("daily_cash_reward_video").build().sendStatistic();
        }
    }

    /**
     * Shared by all loadExchangeState calls on this activity and never reset, so at most ten
     * failures are retried over its whole lifetime.
     */
    private int retryCount = 0;

    private void loadExchangeState(){
        AppStoreDataRepository.getInstance().judgeIsCanExchangeDiamond(
                new GeneralCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        handleExchangeResult((ResponseResult<LimitData>)obj);
                    }

                    public void handleExchangeResult(ResponseResult<LimitData> result) {
                        LimitData limitData = result.getData();
                        if (limitData != null) {
                            mLimitData = limitData;
                            // Writes into the header row at index 0, which reloadAppList adds
                            // before any list reply arrives.
                            appStoreList.get(0).setDesc(limitData.getDesc());
                            adapter.notifyDataSetChanged();
                        }
                    }
                    @Override
                    public void onFail(int code, String message) {
                        if(retryCount < 10){
                            // Retries at once with no delay; the count goes up only after the new
                            // request has been issued.
                            loadExchangeState();
                            retryCount++;
                        }
                    }
                });
    }
}
