/*
 * Shows one banner page of a looping image carousel. onCreate copies the page position, page count
 * and banner fields out of the fragment arguments, and onViewCreated loads the image and attaches
 * a click handler that reads those fields. A click first records a click statistic, then opens the
 * destination chosen by the target string (web page, main tab, article detail or video detail),
 * and finally logs the banner position.
 */
package com.renrimex.blockchain.usercenter.loopviewpager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renrimex.blockchain.MainActivity;
import com.qknode.apps.R;
import com.renrimex.blockchain.MyApplication;
import com.renrimex.blockchain.detail.DetailActivity;
import com.renrimex.blockchain.model.bean.TargetPage;
import com.renrimex.blockchain.model.bean.params.PageParams;
import com.renrimex.blockchain.model.bean.params.StatsParams;
import com.renrimex.blockchain.model.bean.usercenter.LoopBannerData;
import com.renrimex.blockchain.video.VideoDetailActivity;

import com.renrimex.blockchain.ActivityRouter;
import com.renrimex.blockchain.statistics.AbstractStatistic;
import com.renrimex.blockchain.statistics.ClickStatistic;
import com.renrimex.blockchain.thirdsdk.stats.QKStats;
import com.renrimex.common.arch.loader.ImageLoader;
import com.renrimex.common.tools.system.ActivityUtil;

public class LoopImageFragment extends Fragment {
    private int index;
    private int size;
    private String imageUrl;
    private String targetUrl;
    private String target;
    private String bannerId;
    /**
     * Stays empty when there are no arguments or no banner data, so changeTab then receives an
     * empty sub-tab.
     */
    private String subTid = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle argument = getArguments();
        if (argument != null) {
            index = argument.getInt("index");
            size = argument.getInt("size");
            // When the data entry is missing, every banner field stays null, and the empty-target
            // check in the click handler turns clicks into no-ops.
            LoopBannerData data = (LoopBannerData) argument.getSerializable("data");
            if (data != null) {
                imageUrl = data.getImageUrl();
                targetUrl = data.getTargetUrl();
                target = data.getTarget();
                bannerId = data.getId();
                subTid = data.getSubTid();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_fragment_loop_image, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView loopIv = view.findViewById(R.id.iv_loop_image);
        ImageLoader.getInstance().loadNet(loopIv, imageUrl);
        loopIv.setOnClickListener(null);
        loopIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This target may carry no URL of its own, so targetUrl is set to the target name
                // to get past the emptiness check below; the field keeps that value for later
                // clicks.
                if("shaketoshake".equals(target)){
                    targetUrl = "shaketoshake";
                }
                // Nothing is recorded or opened when either string is empty or the hosting
                // activity fails ActivityUtil's validity check.
                if (TextUtils.isEmpty(targetUrl) || TextUtils.isEmpty(target) || ActivityUtil.inValidActivity(getActivity())) {
                    return;
                }
                String bannerInfo = "";
                // Web-style targets report their URL as content and in-app targets report the
                // banner id; any other target reports an empty string.
                if (target.equalsIgnoreCase("shaketoshake") || target.equalsIgnoreCase("web")) {
                    bannerInfo = targetUrl;
                } else if (target.equalsIgnoreCase("detail")
                        || target.equalsIgnoreCase("videodetail") || target.equalsIgnoreCase("tab")) {
                    bannerInfo = bannerId;
                }
                new ClickStatistic.Builder("click").setContent(bannerInfo).setTag(target).setSource("ownbanner").build().sendStatistic();
                // No branch handles shaketoshake, so such a click only produces the statistics
                // events.
                if (target.equals("web")) {
                    TargetPage targetPage = new TargetPage();
                    targetPage.setType("web");
                    PageParams params = new PageParams();
                    params.setUrl(targetUrl);
                    StatsParams statsParams = new StatsParams();
                    statsParams.setRef(AbstractStatistic.Ref.meBanner.toString());
                    ActivityRouter.jumpPage(getActivity(), targetPage, params, statsParams);
                } else if (target.equals("tab")) {
                    // The tab switch happens only when hosted by MainActivity; in any other
                    // activity the click opens nothing.
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).changeTab(targetUrl, subTid, true);
                    }
                } else if (target.equals("detail")) {
                    // The URL is percent-encoded so its own query characters cannot split the
                    // outer query string, while bannerId is inserted unencoded.
                    startActivity(new Intent(getActivity(), DetailActivity.class).setData(Uri.parse(
                            MyApplication.multiAppsConfig.getAppScheme() + "://detail?id=" + bannerId + "&url=" + Uri.encode(targetUrl))));
                } else if (target.equals("videodetail")) {
                    startActivity(new Intent(getActivity(), VideoDetailActivity.class).setData(Uri.parse(
                            MyApplication.multiAppsConfig.getAppScheme() + "://videodetail?id=" + bannerId + "&url=" + Uri.encode(targetUrl))));
                }
                // Negative indices are the loop pager's wrap-around copies of the first and last pages
                String itemPosition = String.valueOf(index);
                // For example, with size 5, index -1 is logged as "0" and index -2 as "4"; any
                // other negative index is logged unchanged.
                if (index < 0) {
                    if (index == -1) {
                        itemPosition = "0";
                    } else if (index == -2) {
                        itemPosition = String.valueOf(size - 1);
                    }
                }
                // Runs after every routed click, including tab clicks that opened nothing because
                // the host was not MainActivity.
                QKStats.onEvent(getActivity(), "Banner_me", itemPosition);
            }
        });
    }
}
