/*
 * Base of the locked tab pages: it shows coin progress toward the lock controller's limit, a lock
 * button that pulses once the limit is reached, and a tips bubble that scales in and out. The coin
 * count comes from the shared wallet LiveData and, while below the limit, from a coinTotal
 * request; each resume or tab selection reruns initialView and that fetch. Tapping the lock while
 * logged in with enough coins stores true under the controller's key, posts the limit on the
 * "unlock_guide" bus and asks the controller to inflate the unlock animation page; otherwise it
 * stores false and toggles the tips. Without a registered controller the progress, lock clicks and
 * the styled tips text are skipped.
 */
package com.renrimex.blockchain.diamond.block;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.renrimex.blockchain.ActivityRouter;
import com.renrimex.blockchain.MainActivity;
import com.renrimex.blockchain.base.BaseFragment;
import com.renrimex.blockchain.diamond.controller.LockController;
import com.renrimex.blockchain.diamond.controller.LockRegister;
import com.renrimex.blockchain.main.ProcessInit;
import com.renrimex.blockchain.model.bean.TargetPage;
import com.renrimex.blockchain.model.bean.usercenter.UserWalletInfo;
import com.renrimex.blockchain.model.source.CommonSource;
import com.renrimex.blockchain.model.source.GeneralCallback;
import com.renrimex.blockchain.model.source.UserCenterRepository;
import com.renrimex.blockchain.statistics.AbstractStatistic;
import com.renrimex.blockchain.statistics.ClickStatistic;
import com.renrimex.blockchain.systemtesting.LiveDataBus;
import com.renrimex.blockchain.usercenter.UserCenterViewModel;
import com.renrimex.common.tools.sp.SharedPreferenceUtil;
import com.renrimex.common.tools.system.ActivityUtil;
import com.qknode.apps.R;

public abstract class BaseBlockFragment extends BaseFragment implements View.OnClickListener,
        MainActivity.MainTabFragment, LockRegister {

    /**
     * Created on first use and reused; each initialView gives it new start and end values.
     */
    private ValueAnimator mProgressAnimator;
    private AnimatorSet mLockAnim;
    /**
     * Whether the tips bubble is shown or scaling in; toggleTips flips it before animating.
     */
    private boolean tipsShow;
    public View mLockBtn;
    protected ProgressBar mProgressBar;
    protected TextView mTvDes;
    protected RelativeLayout mRlTips;
    private AnimatorSet toggleTip;
    protected ViewFlipper mUserListViewFlipper;
    private LockController mLockController;
    /**
     * Posted five seconds after the tips finish appearing, it toggles them again to hide them.
     */
    private Runnable tipTask = new Runnable() {
        @Override
        public void run() {
            toggleTips();
        }
    };
    /**
     * Latest coin count, cast to int; 0 when no wallet is known or, after initialView, when logged
     * out.
     */
    private int mCoin;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUserListViewFlipper = view.findViewById(R.id.view_flipper);
        mLockBtn = view.findViewById(R.id.iv_lock);
        mLockBtn.setOnClickListener(this);
        mRlTips = view.findViewById(R.id.rl_tips);
        mRlTips.setOnClickListener(this);
        mProgressBar = view.findViewById(R.id.progressbar);
        MutableLiveData<UserWalletInfo> liveData = UserCenterViewModel.getInstance((Application) view.getContext()
                .getApplicationContext()).userWalletInfo;
        // Seeded from the current value so the first render does not wait for the observer.
        mCoin = liveData.getValue() != null ? (int) liveData.getValue().getCoin() : 0;
        liveData.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object userWalletInfo) {
                updateCoin((UserWalletInfo) userWalletInfo);
            }

            private void updateCoin(@Nullable UserWalletInfo walletInfo) {
                mCoin = walletInfo != null ? (int) walletInfo.getCoin() : 0;
            }
        });
        mTvDes = view.findViewById(R.id.tv_des);
        if (mLockController != null
                && "diamond_lock".equalsIgnoreCase(mLockController.getBlockSaveKey())) {
            TextView textView = view.findViewById(R.id.tv1);
            SpannableString tipsText = new SpannableString(getResources().getString(R.string.diamond_tips));
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#37AFE2"));
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            // Both spans cover indexes 25 up to 37, exclusive, of the tips string, so that string
            // must be at least 37 characters long or setSpan throws.
            tipsText.setSpan(styleSpan, 25, 37, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipsText.setSpan(span, 25, 37, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(tipsText);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshView();
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseAllAnim();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pending auto-hide of the tips holds this page and its views; it goes with them.
        ProcessInit.getInstance().cancelRunnable(tipTask);
    }

    @Override
    public void registerLockController(LockController controller) {
        this.mLockController = controller;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_lock) {
            // Taps on the lock do nothing until a controller is registered.
            if (mLockController != null) {
                if (isUnLockable()) {
                    sendClickStatistic(AbstractStatistic.State.success.toString());
                    saveUnlockStatus(mLockController.getBlockSaveKey(), true);
                    // Listeners of the "unlock_guide" key receive the limit of the tab just
                    // unlocked.
                    LiveDataBus.get().with("unlock_guide").postValue(mLockController.getLimit());
                    if (mLockController != null) mLockController.OnInflateUnlockAnimPage();
                } else {
                    sendClickStatistic(AbstractStatistic.State.failure.toString());
                    // A failed tap stores false under the same key, so that tab counts as locked
                    // again.
                    saveUnlockStatus(mLockController.getBlockSaveKey(), false);
                    toggleTips();
                }
            }
        } else if (id == R.id.rl_tips) {
            openTabOrLogin();
        }
    }

    private void openTabOrLogin() {
        // Logged in opens the tab target with id "-1"; logged out opens the login page instead.
        if (!TextUtils.isEmpty(CommonSource.getGuid())) {
            TargetPage targetPage = new TargetPage();
            targetPage.setId("-1");
            targetPage.setType("tab");
            ActivityRouter.jumpPage(getActivity(), targetPage, null, null);
        } else {
            ActivityRouter.openLoginActivity(getActivity());
        }
    }

    protected void saveUnlockStatus(String key, boolean enable) {
        Context context = getContext();
        if (context != null) {
            SharedPreferenceUtil.putBoolean(context, key, enable);
        }
    }

    protected boolean isUnLockable() {
        // Needs a login, a controller and coins at or above its limit; e.g. a limit of 100 is met
        // by 100 coins but not by 99.
        return !TextUtils.isEmpty(CommonSource.getGuid()) && mLockController != null
                && mCoin >= mLockController.getLimit();
    }

    protected void initialView() {
        // A logged-out user is treated as having no coins.
        mCoin = TextUtils.isEmpty(CommonSource.getGuid()) ? 0 : mCoin;
        if (mRlTips != null) {
            if (tipsShow) {
                mRlTips.setScaleX(1.0f);
                mRlTips.setScaleY(1.0f);
            } else {
                mRlTips.setScaleX(0.0f);
                mRlTips.setScaleY(0.0f);
            }
        }
        if (mLockController != null) {
            int limit = mLockController.getLimit();
            // The label is capped at the limit: 150 coins with a limit of 100 show 100 of 100.
            int actual = Math.min(mCoin, limit);
            if (mTvDes != null) {
                mTvDes.setText(actual + "金币" + "/" + limit + "金币");
            }
            if (mProgressBar != null) {
                // Percentage toward the limit, with a zero limit read as 1 to avoid dividing by
                // zero; e.g. 30 of 120 gives 3000 / 120 = 25.
                int progress = actual * 100 / (limit == 0 ? 1 : limit);
                if (progress > 0) {
                    if (mProgressAnimator == null) {
                        mProgressAnimator = new ValueAnimator();
                        mProgressAnimator
                                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        // Progress frames are applied only while the page is
                                        // visible to the user.
                                        if (mProgressBar != null && getUserVisibleHint()) {
                                            mProgressBar.setProgress((Integer) animation.getAnimatedValue());
                                        }
                                    }
                                });
                    }
                    // Keep the current progress as the start only if it lies between a third and two thirds of the target
                    int fromProgress = mProgressBar.getProgress();
                    // E.g. a target of 60 gives a start of 20; a current value of 30 lies between
                    // 20 and 40 and is kept, while 0 or 50 is replaced by 20.
                    int start = progress / 3;
                    if (start >= fromProgress || fromProgress >= start * 2) {
                        fromProgress = start;
                    }
                    mProgressAnimator.setDuration(2000);
                    mProgressAnimator.setIntValues(fromProgress, progress);
                    mProgressAnimator.start();
                } else {
                    // No progress sets the bar to 0 without animating.
                    mProgressBar.setProgress(0);
                }
            }
        }
        // The pulse starts only when the lock can be opened.
        startLockPulse();
    }

    private void toggleTips() {
        float fromScale = 1.0f;
        float toScale = 0f;
        if (mRlTips != null) {
            // Pivot at the bottom-left corner, so the bubble grows from and shrinks toward that
            // corner.
            mRlTips.setPivotX(0);
            mRlTips.setPivotY(mRlTips.getHeight());
            // The start scale is set outright, so the animation begins from its end value even if
            // an earlier one stopped midway.
            if (tipsShow) {
                mRlTips.setScaleX(1);
                mRlTips.setScaleY(1);
            } else {
                mRlTips.setScaleX(0);
                mRlTips.setScaleY(0);
                fromScale = 0f;
                toScale = 1.0f;
            }
            tipsShow = !tipsShow;
            if (toggleTip != null) {
                // Cancelling an animator also ends it, so its listeners are removed first;
                // otherwise the old end callback could schedule another hide.
                toggleTip.removeAllListeners();
                toggleTip.cancel();
                // The hide already queued from an earlier showing is dropped as well.
                ProcessInit.getInstance().cancelRunnable(tipTask);
            }
            toggleTip = new AnimatorSet();
            ObjectAnimator scaleXAnimator = ObjectAnimator
                    .ofFloat(mRlTips, "scaleX", fromScale, toScale);
            ObjectAnimator scaleYAnimator = ObjectAnimator
                    .ofFloat(mRlTips, "scaleY", fromScale, toScale);
            toggleTip.setDuration(500);
            toggleTip.setTarget(mRlTips);
            toggleTip.playTogether(scaleXAnimator, scaleYAnimator);
            toggleTip.start();
            toggleTip.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hide the tips again after a while once they are shown
                    if (tipsShow) {
                        ProcessInit.getInstance().runDelayed(tipTask, 5000);
                    }
                }
            });
        }
    }

    private void startLockPulse() {
        if (mLockBtn == null) return;
        if (!isUnLockable()) return;
        // Built once with endless repeats; later calls only restart it.
        if (mLockAnim == null) {
            ObjectAnimator scaleXAnimator = ObjectAnimator
                    .ofFloat(mLockBtn, "scaleX", 1.0f, 1.3f, 1.0f);
            scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
            ObjectAnimator scaleYAnimator = ObjectAnimator
                    .ofFloat(mLockBtn, "scaleY", 1.0f, 1.3f, 1.0f);
            scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mLockAnim = new AnimatorSet();
            mLockAnim.setDuration(1000);
            mLockAnim.playTogether(scaleXAnimator, scaleYAnimator);
        }
        mLockAnim.start();
    }

    protected void pauseAllAnim() {
        // Called on every pause; the animators are kept so a later initialView can restart them.
        if (mProgressAnimator != null) {
            mProgressAnimator.cancel();
        }
        if (toggleTip != null) {
            toggleTip.cancel();
        }
        if (mLockAnim != null) {
            mLockAnim.cancel();
        }
    }

    @Override
    public void onFragmentSelected() {
        refreshView();
    }

    @Override
    public void onFragmentTabClicked() {

    }

    @Override
    public void onOpenFragmentSubTid(String subTid) {

    }

    /**
     * Renders with the count already known, then fetches a newer total when needed.
     */
    private void refreshView() {
        initialView();
        fetchCoinTotal();
    }

    private void fetchCoinTotal() {
        // Skips the request once the limit is reached; with no controller it always fetches.
        if (mLockController != null && mCoin >= mLockController.getLimit()) {
            return;
        }
        UserCenterRepository.getsInstance().coinTotal(new GeneralCallback() {
            @Override
            public void onSuccess(Object response) {
                // The response is cast to Integer, so the callback expects an Integer coin total.
                updateCoinTotal((Integer) response);
            }

            @Override
            public void onFail(int errCode, String msg) {

            }

            private void updateCoinTotal(Integer coin) {
                // The total is applied only while the activity is still valid.
                if (ActivityUtil.validActivity(getActivity())) {
                    mCoin = coin;
                    initialView();
                }
            }
        });
    }

    private void sendClickStatistic(String status) {
        new ClickStatistic.Builder().setCType(getUnlockClickType())
                .setState(status)
                .build()
                .sendStatistic();
    }

    /**
     * Click type sent with every lock tap statistic, whether the unlock succeeds or fails.
     */
    protected abstract String getUnlockClickType();
}
