package com.renrimex.blockchain.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.renrimex.blockchain.statistics.ExposureStatistic;
import com.renrimex.common.tools.system.ActivityUtil;
import com.qknode.apps.R;

/**
 * 激励视频播放前的提示：视频里的应用需要下载，关闭提示后开始播放
 */
public class RewardVideoPlayTipsDialog extends BaseDialogFragment {

    public static final String TAG = "RewardVideoPlayTipsDialog";
    private static final String KEY_DOWNLOAD_URL = "download_url";
    private static final String KEY_VENDOR = "vendor";
    private static final String KEY_PLATFORM = "platform";

    private DialogInterface.OnDismissListener onDismissListener;

    public static void show(Activity activity, String downloadUrl, String vendorName, String platform,
                            DialogInterface.OnDismissListener onDismissListener) {
        if (ActivityUtil.inValidActivity(activity)) {
            return;
        }
        RewardVideoPlayTipsDialog dialog = new RewardVideoPlayTipsDialog();
        Bundle args = new Bundle();
        args.putString(KEY_DOWNLOAD_URL, downloadUrl);
        args.putString(KEY_VENDOR, vendorName);
        args.putString(KEY_PLATFORM, platform);
        dialog.setArguments(args);
        dialog.onDismissListener = onDismissListener;
        dialog.show(activity.getFragmentManager(), TAG);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.dialog_reward_video_play_tips;
    }

    @Override
    public void onStart() {
        super.onStart();
        normalParams();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        String fileName = URLUtil.guessFileName(args.getString(KEY_DOWNLOAD_URL), null, null);
        ((TextView) view.findViewById(R.id.tv_tips)).setText("观看视频并下载安装“" + fileName + "”，即可领取奖励");
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        new ExposureStatistic.Builder("inview")
                .setEType("reward_video_tips")
                .setPageId(args.getString(KEY_VENDOR))
                .setExt(args.getString(KEY_PLATFORM))
                .build()
                .sendStatistic();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}
