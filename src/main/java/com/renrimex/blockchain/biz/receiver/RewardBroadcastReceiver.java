package com.renrimex.blockchain.biz.receiver;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.renrimex.blockchain.biz.ToastManager;
import com.renrimex.blockchain.model.bean.ad.TmSdkInfo;
import com.renrimex.blockchain.model.bean.params.StatsParams;
import com.renrimex.blockchain.model.source.AppStoreDataRepository;
import com.renrimex.blockchain.model.source.GeneralCallback;
import com.renrimex.blockchain.thirdsdk.ad.SDKAdLoader;
import com.renrimex.blockchain.usercenter.UserCenterViewModel;

/**
 * The reward video broadcasts, for as long as the activity that registered it lives:
 * <ul>
 * <li>ACTION_TIME_RED_PACK, ACTION_SIGN_IN_PLAY, ACTION_NEW_SIGN_IN_PLAY: a reward dialog asks for
 * the reward video of its "ref"; it plays in the activity.</li>
 * <li>SDKAdLoader.REWARD_VIDEO_PLAY_COMPLETE: a reward video was played to the end; the server
 * credits its reward order and the wallet is refreshed.</li>
 * </ul>
 */
public class RewardBroadcastReceiver extends BroadcastReceiver implements LifecycleObserver {

    public static final String ACTION_TIME_RED_PACK = "com.qknode.apps.action.TIME_RED_PACK_PLAY";
    public static final String ACTION_SIGN_IN_PLAY = "com.qknode.apps.action.SIGN_IN_PLAY";
    public static final String ACTION_NEW_SIGN_IN_PLAY = "com.qknode.apps.action.NEW_SIGN_IN_PLAY";

    private final FragmentActivity activity;

    private RewardBroadcastReceiver(FragmentActivity activity) {
        this.activity = activity;
    }

    public static void register(FragmentActivity activity) {
        RewardBroadcastReceiver receiver = new RewardBroadcastReceiver(activity);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_TIME_RED_PACK);
        filter.addAction(ACTION_SIGN_IN_PLAY);
        filter.addAction(ACTION_NEW_SIGN_IN_PLAY);
        filter.addAction(SDKAdLoader.REWARD_VIDEO_PLAY_COMPLETE);
        activity.registerReceiver(receiver, filter);
        activity.getLifecycle().addObserver(receiver);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void unregister() {
        activity.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SDKAdLoader.REWARD_VIDEO_PLAY_COMPLETE.equals(intent.getAction())) {
            creditReward((StatsParams) intent.getParcelableExtra(SDKAdLoader.EXTRA_STATS_PARAMS));
        } else {
            playRewardVideo(intent.getStringExtra("ref"));
        }
    }

    /**
     * The dialog's ref names the reward the video is for.
     */
    private void playRewardVideo(String ref) {
        if (TextUtils.isEmpty(ref)) {
            return;
        }
        StatsParams statsParams = new StatsParams();
        statsParams.setRef(ref);
        SDKAdLoader adLoader = new SDKAdLoader(activity);
        adLoader.setStatsParams(statsParams);
        adLoader.loadRewardVideoAndPlay(activity, ref, "");
    }

    /**
     * The request id of the completed video is its reward order.
     */
    private void creditReward(StatsParams statsParams) {
        if (statsParams == null || TextUtils.isEmpty(statsParams.getRequestId())) {
            return;
        }
        AppStoreDataRepository.getInstance().incWatchRewardVideoCount(statsParams.getRequestId(),
                new GeneralCallback<TmSdkInfo>() {
                    @Override
                    public void onSuccess(TmSdkInfo info) {
                        if (info != null && !TextUtils.isEmpty(info.getRewardDesc())) {
                            ToastManager.toast(activity, info.getRewardDesc());
                        }
                        UserCenterViewModel.getInstance(activity.getApplication()).refreshUserWalletInfo();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        ToastManager.toast(activity, "奖励领取失败，请稍后再试");
                    }
                });
    }
}
