/*
 * Gates the diamond and health tabs behind a lock screen, and shows the subclass content once the
 * lock has been opened. On the first onCreateView the saved opened flag decides the path: either
 * the lock view is inflated and a LockModel is created, or the content view is added directly.
 * While the lock is closed and the tab is visible, LockModel requests the lock state and the
 * withdrawal messages. Its callbacks animate the progress bar, enable the unlock button and fill
 * the rolling ViewFlipper. An accepted tap saves the opened flag and starts the opening animation,
 * and lockCloseAnimationEnd then swaps the lock view for the content.
 */
package com.renrimex.blockchain.diamond.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.renrimex.blockchain.ActivityRouter;
import com.renrimex.blockchain.MyApplication;
import com.renrimex.blockchain.diamond.AnimationUtils;
import com.renrimex.blockchain.diamond.LockModel;
import com.renrimex.blockchain.diamond.controller.DiamondControllerFragment;
import com.renrimex.blockchain.diamond.controller.HealthControllerFragment;
import com.renrimex.blockchain.model.bean.TargetPage;
import com.renrimex.blockchain.model.bean.usercenter.UserWithdrawInfo;
import com.renrimex.blockchain.model.source.CommonSource;
import com.renrimex.blockchain.statistics.PageStatistic;
import com.renrimex.blockchain.widget.LoadingView;
import com.renrimex.common.tools.sp.SharedPreferenceUtil;
import com.renrimex.common.tools.system.ActivityUtil;
import com.qknode.apps.R;

import java.util.List;

/**
 * 供钻石和健康TAB 提供基础功能
 * 包括锁的显示，和提现信息的翻滚
 * 子类需要继承本类，并继承抽象函数初始化特定页面
 *
 */

public abstract class BaseLockFragment extends Fragment implements AnimationUtils.CallBack, LockModel.CallBack,
        LoadingView.OnRetryListener {

    /**
     * Type keys, compared case-insensitively with getLockType(). They choose the lock layout, the
     * progress maximum and the preference key that records whether that lock is open.
     */
    public static final String DIAMOND_LOCK = "diamond_lock";
    public static final String HEALTH_LOCK = "health_lock";

    //加载状态UI
    protected LoadingView mLoadingView;
    //根
    protected View mRootView;

    /**
     * Created in initLockComponents only when the page starts locked; it stays null when the
     * content is shown directly.
     */
    private LockModel lockModel;
    /**
     * Animation helper that reports back to this fragment; it is set to null after the unlock
     * sequence ends or in onDestroy, which is why every use checks it for null.
     */
    private AnimationUtils animationUtils;
    //锁View
    private View lockView;
    //提现信息列表
    private ViewFlipper viewFlipper;
    //进度条
    private ProgressBar progressBar;
    //钥匙
    private ImageView lockImage;
    //文本
    private TextView descText;
    //锁类型
    private String lockType;

    private ImageView leftImage;
    private ImageView rightImage;
    private ImageView succeedImage;

    private RelativeLayout tipsLayout;

    private RelativeLayout openLockView;

    /**
     * Set when an unlock tap is accepted and never cleared, so a second tap cannot restart the
     * opening animation.
     */
    private boolean unlocking;
    private int screenWidth;
    private FrameLayout contentContainer;

    /**
     * Flips on each tap of a button that cannot open yet, so taps alternate between starting and
     * stopping the tips animation.
     */
    private boolean tipsAnimating;
    /**
     * True while a lock-state request is outstanding. openLock, addLock and showErrorLoading clear
     * it, so a later visibility change or a retry can send the request again.
     */
    private boolean dataRequested = false;
    /**
     * 是否当前页面
     */
    private boolean userVisible;
    /**
     * 是否可以打开
     */
    private boolean canOpen = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The root view is kept after onDestroyView and returned again, so the lock or the content
        // is built only once until onDestroy clears mRootView.
        if (mRootView != null) {
            return mRootView;
        }
        // Read before initOpenLockView, which uses the width to move the left and right images
        // just off screen.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.fg_base_lock, container, false);
        contentContainer = mRootView.findViewById(R.id.rl_content_root);
        mLoadingView = mRootView.findViewById(R.id.loadingView);

        mLoadingView.loadSuccess();
        mLoadingView.setOnRetryListener(this);
        //初始化锁view
        initOpenLockView(mRootView);

        // lockType must be set before getLock, inflateLockView and loadLockData run, because all
        // of them branch on it.
        lockType = getLockType();
        if (TextUtils.isEmpty(lockType)) {
            throw new RuntimeException("The unlock page must specify the type of lock in BaseLockFragment");
        }
        // getLock reads the saved opened flag, so a tab that was opened in an earlier session goes
        // straight to its content.
        if (getLock()) {
            //显示锁view
            inflateLockView();
            //初始化锁组件
            initLockComponents();
            //加载锁数据
            loadLockData();
        } else {
            addContentView();
        }
        return mRootView;
    }

    private void initOpenLockView(View rootView) {
        openLockView = rootView.findViewById(R.id.rl_open_lock_view);
        leftImage = rootView.findViewById(R.id.iv_left);
        rightImage = rootView.findViewById(R.id.iv_right);
        succeedImage = rootView.findViewById(R.id.iv_succeed);
        // Start state for the opening animation: each side image sits one screen width outside its
        // edge and the success image is scaled to nothing.
        leftImage.setTranslationX(-screenWidth);
        rightImage.setTranslationX(screenWidth);
        succeedImage.setScaleX(0);
        succeedImage.setScaleY(0);
    }

    /**
     * 初始化内容布局
     *
     * @param contentView 内容根view
     */
    protected abstract void initContentView(View contentView);

    /**
     * 返回内容布局
     */
    protected abstract int getContentLayoutResource();

    /**
     * 返回锁类型
     */
    protected abstract String getLockType();


    /**
     * 填充锁view
     */
    private void inflateLockView() {
        // Chooses the lock layout from the type constant.
        int layoutRes = 0;
        if (lockType.equalsIgnoreCase(DIAMOND_LOCK)) {
            layoutRes = R.layout.fg_diamond_lock;
        } else if (lockType.equalsIgnoreCase(HEALTH_LOCK)) {
            layoutRes = R.layout.fg_health_lock;
        }
        lockView = LayoutInflater.from(getContext()).inflate(layoutRes, (ViewGroup) mRootView, false);
        contentContainer.addView(lockView);
        openLockView.setVisibility(View.VISIBLE);
        if (lockView == null)
            return;
        viewFlipper = lockView.findViewById(R.id.view_flipper);
        progressBar = lockView.findViewById(R.id.progressbar);
        lockImage = lockView.findViewById(R.id.iv_lock);
        tipsLayout = lockView.findViewById(R.id.rl_tips);
        descText = lockView.findViewById(R.id.tv_des);
        // The tips bubble starts scaled to zero and only becomes visible through
        // startTipsAnimation.
        tipsLayout.setScaleX(0f);
        tipsLayout.setScaleY(0f);
        if (HEALTH_LOCK.equalsIgnoreCase(lockType)) {
            // Each tab takes its maximum from its controller's limit and shows zero progress until
            // startProgressBarAnimation, which is given descText, runs.
            progressBar.setMax(HealthControllerFragment.HEALTH_LIMIT);
            descText.setText("0/8000金币");
        } else if (DIAMOND_LOCK.equalsIgnoreCase(lockType)) {
            progressBar.setMax(DiamondControllerFragment.DIAMOND_LIMIT);
            descText.setText("0/20000金币");
        }

        /**
         * 监听开锁按钮
         */
        lockImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap opens the lock only after openLock has set canOpen. The opened flag is
                // saved before the animation starts, so getLock returns false from then on.
                if (canOpen && !unlocking) {
                    unlocking = true;
                    if (DIAMOND_LOCK.equalsIgnoreCase(lockType)) {
                        SharedPreferenceUtil.putBoolean(MyApplication.getInstance(), "diamond_lock_is_open", true);
                    } else if (HEALTH_LOCK.equalsIgnoreCase(lockType)) {
                        SharedPreferenceUtil.putBoolean(MyApplication.getInstance(), "health_lock_is_open", true);
                    }
                    if (animationUtils != null && succeedImage != null && leftImage != null && rightImage != null) {
                        animationUtils.startOpenLockAnimation(succeedImage, leftImage, rightImage, screenWidth);
                    }
                } else if (!canOpen) {
                    //播放点击动画
                    if (tipsLayout != null && !tipsAnimating && animationUtils != null) {
                        animationUtils.startTipsAnimation(tipsLayout);
                        tipsAnimating = true;
                    } else if (tipsLayout != null && tipsAnimating && animationUtils != null) {
                        animationUtils.stopTipsAnimation(tipsLayout);
                        tipsAnimating = false;
                    }
                }
            }
        });
        tipsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-in users, those with a non-empty guid, are sent to a tab page with id -1;
                // everyone else is sent to login.
                if (ActivityUtil.validActivity(getActivity())) {
                    if (!TextUtils.isEmpty(CommonSource.getGuid())) {
                        TargetPage targetPage = new TargetPage();
                        targetPage.setId(String.valueOf(-1));
                        targetPage.setType("tab");
                        ActivityRouter.jumpPage(BaseLockFragment.this.getActivity(), targetPage, null, null);
                    } else {
                        ActivityRouter.openLoginActivity(getActivity());
                    }
                }
            }
        });
    }

    /**
     * Used both when the page starts unlocked and after the lock closes; the subclass fills the
     * new view in initContentView.
     */
    private void addContentView() {
        View contentView = LayoutInflater.from(getContext()).inflate(getContentLayoutResource(), (ViewGroup) mRootView,
                false);
        contentContainer.addView(contentView);
        initContentView(contentView);
    }

    /**
     * 初始化锁组件
     */
    private void initLockComponents() {
        lockModel = new LockModel();
        lockModel.setCallBack(this);
        animationUtils = new AnimationUtils(this);
    }

    /**
     * This can be called before onCreateView, and loadLockData then does nothing because lockType
     * is still empty. When the tab is hidden, the progress animation is stopped.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        loadLockData();
        if (!isVisibleToUser && getLock() && animationUtils != null) {
            //暂停动画
            animationUtils.stopProgressBarAnimation();
        }
    }

    /**
     * 返回是否有锁
     */
    protected boolean getLock() {
        // Locked unless the saved flag for this type is true; a type that is neither constant
        // always counts as locked.
        if (DIAMOND_LOCK.equalsIgnoreCase(getLockType())) {
            return !SharedPreferenceUtil.getBoolean(MyApplication.getInstance(), "diamond_lock_is_open", false);
        } else if (HEALTH_LOCK.equalsIgnoreCase(getLockType())) {
            return !SharedPreferenceUtil.getBoolean(MyApplication.getInstance(), "health_lock_is_open", false);
        }
        return true;
    }

    /**
     * 加载锁数据
     */
    private void loadLockData() {
        // Needs a created view (lockType set), a closed lock and a visible tab. The page statistic
        // is sent each time these all hold, but the two requests go out only when none is
        // outstanding.
        if (!TextUtils.isEmpty(lockType) && getLock() && userVisible) {
            if (lockType.equalsIgnoreCase(DIAMOND_LOCK)) {
                //钻石TAB锁
                PageStatistic pageStatistic = new PageStatistic.Builder()
                        .setPType("tab_diamond_lock")
                        .build();
                pageStatistic.sendStatistic();
            } else if (lockType.equalsIgnoreCase(HEALTH_LOCK)) {
                //健康TAB锁
                PageStatistic pageStatistic = new PageStatistic.Builder()
                        .setPType("tab_health_lock")
                        .build();
                pageStatistic.sendStatistic();
            }
            if (!dataRequested) {
                dataRequested = true;
                mLoadingView.showLoading();
                lockModel.getLockState(lockType);
                lockModel.getFlipperData();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the kept root from its old container, so the next onCreateView can hand it to a
        // new one.
        if (null != mRootView) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With the root dropped, the next onCreateView rebuilds the page from the saved lock
        // state.
        mRootView = null;
        if (null != animationUtils) {
            animationUtils.removeAllAnimation();
            animationUtils = null;
        }
    }

    @Override
    public void onGetFlipperDataSucceed(List<UserWithdrawInfo> flipperData) {
        //添加提现数据
        if (viewFlipper != null) {
            viewFlipper.stopFlipping();
            viewFlipper.removeAllViews();
            // Each withdrawal becomes one flipper item. A nickname longer than one character keeps
            // only its first and last character, so "abcd" becomes "a***d".
            for (UserWithdrawInfo userWithdrawInfo : flipperData) {
                View itemView;
                //名字截取
                String nickName = userWithdrawInfo.getNickName();
                if (nickName.length() > 1) {
                    nickName = nickName.substring(0, 1) + "***" + nickName.substring(nickName.length() - 1);
                }
                //提现文案
                String withdrawText = "恭喜 " + nickName + "，成功提现" + userWithdrawInfo.getAmount() / 100 + "元";
                itemView = LayoutInflater.from(lockView.getContext()).inflate(R.layout.layout_diamond_lock_rolling_view_flipper, null);
                ((TextView) itemView.findViewById(R.id.tv_user_content)).setText(withdrawText);
                viewFlipper.addView(itemView);
            }
            // Flipping was stopped before the old items were removed, and it restarts only after
            // every new item has been added.
            viewFlipper.startFlipping();
        }
    }

    @Override
    public void openLock(int targetProgress) {
        // The lock has reached its target. The request is marked done, the progress bar animates
        // to targetProgress and canOpen enables the unlock tap. The button animation runs only
        // while the saved flag still shows the lock as closed.
        dataRequested = false;
        if (mLoadingView != null) {
            mLoadingView.loadSuccess();
        }
        //播放进度条动画
        if (animationUtils != null && descText != null && !TextUtils.isEmpty(lockType)) {
            animationUtils.startProgressBarAnimation(progressBar, descText, lockType, targetProgress);
        }
        canOpen = true;

        if (animationUtils != null && getLock() && canOpen && lockImage != null) {
            animationUtils.startOpenLockButtonAnimation(lockImage);
        }
    }


    @Override
    public void showErrorLoading(int errorId, String errorMsg) {
        // A failed request clears the flag, so the retry button can send it again.
        dataRequested = false;
        if (mLoadingView != null) {
            mLoadingView.showError();
        }
    }

    @Override
    public void addLock(int targetProgress) {
        // The lock is still short of its target: the progress bar animates, but canOpen keeps its
        // earlier value, so taps still show the tips.
        dataRequested = false;
        if (mLoadingView != null) {
            mLoadingView.loadSuccess();
        }
        //播放进度条动画
        if (animationUtils != null && descText != null && !TextUtils.isEmpty(lockType)) {
            animationUtils.startProgressBarAnimation(progressBar, descText, lockType, targetProgress);
        }
    }

    @Override
    public void lockOpenAnimationEnd() {

    }

    @Override
    public void lockCloseAnimationEnd() {
        // Ends the unlock sequence by replacing the lock view with the content view, hiding the
        // overlay and releasing the animation helper, so later lock callbacks find it null.
        if (lockView != null && contentContainer != null) {
            contentContainer.removeView(lockView);
        }
        addContentView();
        if (openLockView != null) {
            openLockView.setVisibility(View.GONE);
        }
        if (animationUtils != null) {
            animationUtils.removeAllAnimation();
            animationUtils = null;
        }
    }

    @Override
    public void onRetryClicked() {
        // Retry only fires when no request is in flight, the lock is still closed and its view
        // (with the lock model) has been built.
        if (!dataRequested && getLock() && lockModel != null) {
            // Sends the same two requests as loadLockData, but without the visibility check or the
            // page statistic.
            dataRequested = true;
            mLoadingView.showLoading();
            lockModel.getLockState(lockType);
            lockModel.getFlipperData();
        }
    }
}
