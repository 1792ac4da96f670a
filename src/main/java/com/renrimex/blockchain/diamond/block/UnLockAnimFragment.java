/*
 * Plays the unlock animation: the left and right images slide in from beyond the screen edges
 * while the success image grows from zero, together over one second. The set is built once the
 * view exists, started on each resume and cancelled on each pause. Whenever it ends, the
 * registered lock controller is asked to inflate the unlock data page, so the controller must be
 * registered before the set ends.
 */
package com.renrimex.blockchain.diamond.block;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.renrimex.blockchain.base.BaseFragment;
import com.renrimex.blockchain.diamond.controller.LockController;
import com.renrimex.blockchain.diamond.controller.LockRegister;
import com.qknode.apps.R;

/**
 * Both forms of each listener callback are implemented; newer platforms call the forms with
 * isReverse and older ones the single-argument forms, so each end of the set runs one page switch.
 */
public class UnLockAnimFragment extends BaseFragment implements Animator.AnimatorListener, LockRegister {
    private ImageView leftImage;
    private ImageView rightImage;
    private ImageView succeedImage;
    private AnimatorSet animatorSet;
    private LockController lockController;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_unlock_anim;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        leftImage = view.findViewById(R.id.iv_left);
        rightImage = view.findViewById(R.id.iv_right);
        succeedImage = view.findViewById(R.id.iv_succeed);
        // The success image starts at zero scale so it stays invisible until the set runs.
        succeedImage.setScaleX(0);
        succeedImage.setScaleY(0);
        prepareAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // animatorSet exists only after onViewCreated, so resume relies on the view having been
        // created.
        animatorSet.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling an animator also ends it, so a pause during the animation also reaches the
        // end callbacks and switches to the data page.
        animatorSet.cancel();
    }

    private void prepareAnimation() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Each side image travels the full screen width in pixels from its own side.
        int realWidth = dm.widthPixels;
        ObjectAnimator animatorLeft
                = ObjectAnimator.ofFloat(leftImage,
                                         "translationX", -realWidth, 0);
        ObjectAnimator animatorRight
                = ObjectAnimator.ofFloat(rightImage,
                                         "translationX", realWidth, 0);
        ObjectAnimator animatorSucceedX = ObjectAnimator
                .ofFloat(succeedImage, "scaleX", 0, 1f);
        ObjectAnimator animatorSucceedY = ObjectAnimator
                .ofFloat(succeedImage, "scaleY", 0, 1f);
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        animatorSet.playTogether(animatorLeft, animatorRight, animatorSucceedX, animatorSucceedY);
        animatorSet.addListener(this);
    }

    @Override
    public void registerLockController(LockController controller) {
        this.lockController = controller;
    }

    @Override
    public void onAnimationStart(Animator animation, boolean isReverse) {

    }

    @Override
    public void onAnimationEnd(Animator animation, boolean isReverse) {
        if (lockController != null) {
            // Form called by newer platforms when the set ends or is cancelled.
            lockController.OnInflateUnlockDataPage();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (lockController != null) {
            // Form called by older platforms when the set ends or is cancelled.
            lockController.OnInflateUnlockDataPage();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
