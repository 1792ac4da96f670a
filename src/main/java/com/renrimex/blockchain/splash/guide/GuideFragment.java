/*
 * One page of the guide. It reads its index, image resource and page count from its arguments,
 * then shows the image and the matching title from GuideActivity.guideTitles. Only the last page
 * shows the lock screen container. Its checkbox sets the lock screen flag and both long push flags
 * together, once when the view is created and again on every toggle. The open button on that page
 * starts the lock screen service when the box is checked, reports the choice to stats, opens the
 * main activity and finishes the guide activity.
 */
package com.renrimex.blockchain.splash.guide;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.qknode.apps.R;
import com.renrimex.blockchain.lockscreen.LockScreenUtils;
import com.renrimex.blockchain.lockscreen.LongPushUtils;
import com.renrimex.blockchain.lockscreen.QKNodeLockScreenService;

import com.renrimex.blockchain.ActivityRouter;
import com.renrimex.blockchain.thirdsdk.stats.QKStats;

public class GuideFragment extends Fragment {

    private int position;
    private int imageRes;
    private int pageCount;
    private CheckBox lockScreenCheckBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments all three values stay 0. The page then acts as index 0, and with a
        // count of 0 it never counts as the last page, since 0 never equals -1.
        if (bundle != null) {
            position = bundle.getInt("position");
            imageRes = bundle.getInt("image");
            pageCount = bundle.getInt("size");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guide, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvGuideTitle = view.findViewById(R.id.tv_guide_title);
        tvGuideTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // The position indexes the shared titles array, so a position past its end would throw.
        tvGuideTitle.setText(GuideActivity.guideTitles[position]);

        ImageView ivGuide = view.findViewById(R.id.iv_guide);
        ivGuide.setImageResource(imageRes);
        ivGuide.setClickable(false);

        View lockContainer = view.findViewById(R.id.ll_guide_lock_screen_container);
        // With three pages, only position 2 equals pageCount - 1.
        if (position == pageCount - 1) {
            lockContainer.setVisibility(View.VISIBLE);
            lockScreenCheckBox = view.findViewById(R.id.cb_guide_lock_screen);
            // Applies the checkbox's initial state right away, so the three flags match it even if
            // the user never toggles the box.
            if (lockScreenCheckBox.isChecked()) {
                LockScreenUtils.setLockScreen(getActivity(), true);
                LongPushUtils.setLongToolsPush(getActivity(), true);
                LongPushUtils.setLongNewsPush(getActivity(), true);
            } else {
                LockScreenUtils.setLockScreen(getActivity(), false);
                LongPushUtils.setLongToolsPush(getActivity(), false);
                LongPushUtils.setLongNewsPush(getActivity(), false);
            }
            lockScreenCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        LockScreenUtils.setLockScreen(getActivity(), true);
                        LongPushUtils.setLongToolsPush(getActivity(), true);
                        LongPushUtils.setLongNewsPush(getActivity(), true);
                    } else {
                        LockScreenUtils.setLockScreen(getActivity(), false);
                        LongPushUtils.setLongToolsPush(getActivity(), false);
                        LongPushUtils.setLongNewsPush(getActivity(), false);
                    }
                }
            });
            view.findViewById(R.id.tv_guide_open).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox is assigned only on the last page, and this listener is
                    // attached only there.
                    if (lockScreenCheckBox != null) {
                        boolean isOpenLockScreen = lockScreenCheckBox.isChecked();
                        if (isOpenLockScreen) {
                            QKNodeLockScreenService.invoke(getActivity(), "GuideFragment");
                        }

                        //上报锁屏开关状态
                        QKStats.onEvent(getActivity(), "Guideline", isOpenLockScreen ? "锁屏开户" : "锁屏关闭");
                    }
                    ActivityRouter.openMainActivity(getActivity());
                    // Finishing the host activity closes the whole guide, so pressing back does
                    // not return to it.
                    getActivity().finish();
                }
            });
        } else {
            // INVISIBLE, unlike GONE, keeps the container's space, so the title and image sit in
            // the same place on every page.
            lockContainer.setVisibility(View.INVISIBLE);
        }
    }
}
