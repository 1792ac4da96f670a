/*
 * Drives the diamond lock screen's animations with Android ValueAnimators: a 5-second progress bar
 * fill with a coin count label, an endlessly pulsing lock button, a four-stage open-then-close
 * sequence for a three-piece lock, and scale-in and scale-out of a tips panel. Only the progress
 * and lock-button animators are kept in fields, so only they can be stopped or paused later; the
 * lock sequence and tips animations run to completion on their own. The lock sequence reports its
 * two milestones through the CallBack given to the constructor, which may be null.
 */
package com.renrimex.blockchain.diamond;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrimex.blockchain.diamond.controller.DiamondControllerFragment;
import com.renrimex.blockchain.diamond.controller.HealthControllerFragment;

/**
 * Describe:钻石动画类
 * 控制封装各种钻石开启的动画
 */

public class AnimationUtils {

    /**
     * Held so stopProgressBarAnimation can cancel it; each call to startProgressBarAnimation
     * assigns a new animator here.
     */
    private ValueAnimator progressAnimator;
    /**
     * May be null; every place that calls it checks first.
     */
    private CallBack callBack;
    /**
     * Created once and then reused: later start calls only resume or restart it through
     * updateLockButtonAnimation.
     */
    private ValueAnimator lockButtonAnimator;

    public AnimationUtils(CallBack callBack) {
        this.callBack = callBack;
    }

    //进度条动画
    public void startProgressBarAnimation(final ProgressBar progressBar, final TextView textView, final String lockType, int targetProgress) {
        // Without both views nothing is animated, no animator is created and the field keeps its
        // previous value.
        if (progressBar == null || textView == null) {
            return;
        }
        // Clamps the target to the lock type's limit so the bar and label never pass the cap; if
        // the limit were 100, a target of 120 would animate 0 to 100. Any other lock type is left
        // unclamped.
        if ("health_lock".equalsIgnoreCase(lockType)) {
            if (targetProgress > HealthControllerFragment.HEALTH_LIMIT) {
                targetProgress = HealthControllerFragment.HEALTH_LIMIT;
            }
        } else if ("diamond_lock".equalsIgnoreCase(lockType)) {
            if (targetProgress > DiamondControllerFragment.DIAMOND_LIMIT) {
                targetProgress = DiamondControllerFragment.DIAMOND_LIMIT;
            }
        }
        // Always counts up from 0 over 5000 ms, whatever progress the bar showed before.
        progressAnimator = ValueAnimator.ofInt(0, targetProgress);
        progressAnimator.setDuration(5000);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentProgressValue = (int) animation.getAnimatedValue();
                progressBar.setProgress(currentProgressValue);
                // The label is written only for the two known lock types; for any other type the
                // bar moves but the text stays as it was.
                if ("health_lock".equalsIgnoreCase(lockType)) {
                    textView.setText(currentProgressValue + "金币" + "/" + HealthControllerFragment.HEALTH_LIMIT + "金币");
                } else if ("diamond_lock".equalsIgnoreCase(lockType)) {
                    textView.setText(currentProgressValue + "金币" + "/" + DiamondControllerFragment.DIAMOND_LIMIT + "金币");
                }
            }
        });
        progressAnimator.start();
    }

    /**
     * cancel leaves the bar and label at the last animated value rather than jumping to the
     * target; nulling the field makes a second call do nothing.
     */
    public void stopProgressBarAnimation() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
    }

    //开锁按钮循环缩放动画
    public void startOpenLockButtonAnimation(final ImageView lockButton) {
        if (lockButton != null) {
            // Reuses the existing animator instead of building another, so the view captured on
            // the first call stays the one being scaled and a different view passed later is
            // ignored.
            if (lockButtonAnimator != null) {
                updateLockButtonAnimation(true);
                return;
            }
            // One cycle grows to 1.3x and back to 1.0x in 1000 ms, so each repeat ends at normal
            // size and the loop shows no jump.
            lockButtonAnimator = ValueAnimator.ofFloat(1.0f, 1.3f, 1.0f);
            lockButtonAnimator.setDuration(1000);
            lockButtonAnimator.setRepeatCount(ValueAnimator.INFINITE);
            lockButtonAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float scale = (float) animation.getAnimatedValue();
                    lockButton.setScaleX(scale);
                    lockButton.setScaleY(scale);
                }
            });
            lockButtonAnimator.start();
        }
    }

    /**
     * true resumes a paused animator or starts a stopped one; false pauses a running one on API 19
     * and later, where Animator.pause exists, and cancels it on older versions. Does nothing until
     * startOpenLockButtonAnimation has created the animator.
     */
    public void updateLockButtonAnimation(boolean isCanPlayAnimation) {
        if (lockButtonAnimator != null && isCanPlayAnimation) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Checking isPaused first matters: start would restart the cycle from scale 1.0,
                // while resume continues from the paused scale.
                if (lockButtonAnimator.isPaused()) {
                    lockButtonAnimator.resume();
                } else {
                    if (!lockButtonAnimator.isRunning()) {
                        lockButtonAnimator.start();
                    }
                }
            } else {
                if (!lockButtonAnimator.isRunning()) {
                    lockButtonAnimator.start();
                }
            }
        } else {
            if (lockButtonAnimator != null && !isCanPlayAnimation) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (lockButtonAnimator.isRunning()) {
                        lockButtonAnimator.pause();
                    } else {
                        if (lockButtonAnimator.isRunning()) {
                            lockButtonAnimator.cancel();
                        }
                    }
                } else {
                    // Older versions have no pause, so the pulse is cancelled and a later true
                    // call restarts it from the beginning.
                    if (lockButtonAnimator.isRunning()) {
                        lockButtonAnimator.cancel();
                    }
                }
            }
        }
    }

    //使用属性动画，钻石锁打开动画
    public void startOpenLockAnimation(final ImageView centerImageView, final ImageView leftImageView, final ImageView rightImageView, final int distance) {
        // The side pieces start offset by distance pixels to the left and right and slide in to
        // their laid-out positions; with distance 200, translationX goes from -200 to 0 and from
        // 200 to 0.
        ValueAnimator leftLockImageViewAnimator = ValueAnimator.ofInt(-distance, 0);
        final ValueAnimator rightLockImageViewAnimator = ValueAnimator.ofInt(distance, 0);

        // The centre piece grows from nothing to full size, and only after the side pieces have
        // met.
        final ValueAnimator centerImageViewAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        centerImageViewAnimator.setDuration(1000);
        centerImageViewAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                centerImageView.setScaleX(scale);
                centerImageView.setScaleY(scale);
            }
        });
        centerImageViewAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // Fired between stages: the pieces are assembled, but the closing half has yet to
                // run.
                if (callBack != null) {
                    callBack.lockOpenAnimationEnd();
                }
                Log.d("LLL", "centerAnimator->start");
                // Chaining here makes the whole sequence four 1000 ms stages, about 4 seconds in
                // all.
                startCloseLockAnimation(centerImageView, leftImageView, rightImageView, distance);
                //执行最后的钻石闭合动画
            }
        });

        leftLockImageViewAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                leftImageView.setTranslationX(value);
            }
        });

        rightLockImageViewAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                rightImageView.setTranslationX(value);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(leftLockImageViewAnimator, rightLockImageViewAnimator);
        // Set on the AnimatorSet, this duration is applied to both child animators.
        animatorSet.setDuration(1000);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                //播放第二个动画
                centerImageViewAnimator.start();
            }
        });
        animatorSet.start();
    }

    //最后播放钻石闭合动画
    private void startCloseLockAnimation(final ImageView centerLockImageView, final ImageView leftLockImageView, final ImageView rightLockImageView, final int distance) {
        // Reverses the opening: the centre shrinks first, then the sides slide back out to the
        // same offsets the opening started from.
        ValueAnimator leftLockImageViewAnimator = ValueAnimator.ofInt(0, -distance);
        ValueAnimator rightLockImageViewAnimator = ValueAnimator.ofInt(0, distance);

        final ValueAnimator centerImageViewAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(leftLockImageViewAnimator, rightLockImageViewAnimator);
        animatorSet.setDuration(1000);

        centerImageViewAnimator.setDuration(1000);
        centerImageViewAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                centerLockImageView.setScaleX(scale);
                centerLockImageView.setScaleY(scale);
            }
        });
        centerImageViewAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The sides move only after the centre has vanished.
                animatorSet.start();
            }
        });
        leftLockImageViewAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                leftLockImageView.setTranslationX(value);
            }
        });

        rightLockImageViewAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                rightLockImageView.setTranslationX(value);
            }
        });
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Marks the end of the whole open-and-close sequence.
                if (callBack != null) {
                    callBack.lockCloseAnimationEnd();
                }
            }
        });
        centerImageViewAnimator.start();
    }

    /**
     * 开启锁倒计时的文字动画
     */
    public void startTipsAnimation(final RelativeLayout tipsLayout) {
        // Starts fully collapsed so the panel grows into view instead of showing at full size
        // first.
        tipsLayout.setScaleX(0.0f);
        tipsLayout.setScaleY(0.0f);
        tipsLayout.setPivotX(0.0f);
        //以左下角为缩放中心
        tipsLayout.setPivotY(tipsLayout.getHeight());
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                if (tipsLayout != null) {
                    tipsLayout.setScaleX(scale);
                    tipsLayout.setScaleY(scale);
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * 关闭锁倒计时的文字动画
     */
    public void stopTipsAnimation(final RelativeLayout tipsLayout) {
        // Shrinks around whatever pivot the panel already has, so after startTipsAnimation it
        // collapses toward the bottom-left corner; the panel is left at scale 0, not hidden.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                if (tipsLayout != null) {
                    tipsLayout.setScaleX(scale);
                    tipsLayout.setScaleY(scale);
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * Cancels the button pulse and detaches its listeners so it stops updating the view, then
     * stops the progress fill. The lock sequence and tips animators are held nowhere, so they keep
     * running.
     */
    public void removeAllAnimation(){
        if (lockButtonAnimator != null){
            lockButtonAnimator.cancel();
            lockButtonAnimator.removeAllListeners();
            lockButtonAnimator.removeAllUpdateListeners();
        }
        stopProgressBarAnimation();
    }

    /**
     * lockOpenAnimationEnd fires after the centre piece finishes growing; lockCloseAnimationEnd
     * fires after the side pieces have slid back out.
     */
    public interface CallBack {
        void lockOpenAnimationEnd();

        void lockCloseAnimationEnd();
    }
}
