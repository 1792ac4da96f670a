/*
 * Turns a target page or a login request into an Intent and starts it. Page links are built from
 * the flavour scheme in MyApplication.multiAppsConfig, so that config must be set before any jump.
 * Every start goes through startActivity, which adds FLAG_ACTIVITY_NEW_TASK when the caller is not
 * an Activity, so a Service or the Application context can also open screens. A tab jump is handed
 * straight to a running MainActivity when that is the caller. Otherwise the tab code rides in the
 * link's tid parameter, which MainActivity reads on creation or in onNewIntent.
 */
package com.renrimex.blockchain;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renrimex.blockchain.model.bean.TargetPage;
import com.renrimex.blockchain.model.bean.params.PageParams;
import com.renrimex.blockchain.model.bean.params.StatsParams;
import com.renrimex.blockchain.onekeylogin.OneKeyLoginNetEarn;
import com.renrimex.blockchain.usercenter.UserLoginActivity;
import com.renrimex.blockchain.web.WebActivity;

/**
 * Opens the app's screens. Pages are addressed like the links the app uses elsewhere:
 * scheme://web?url=... for a web page, scheme://main?tid=... for a main tab.
 */
public class ActivityRouter {

    /**
     * Same as the four-argument form with no stats.
     */
    public static void jumpPage(Context context, TargetPage targetPage, PageParams pageParams) {
        jumpPage(context, targetPage, pageParams, null);
    }

    /**
     * "web" shows pageParams' url in WebActivity; "tab" switches the main screen to the tab whose
     * code is the target's id.
     */
    public static void jumpPage(Context context, TargetPage targetPage, PageParams pageParams,
                                StatsParams statsParams) {
        // A null context or target, a type that is neither "web" nor "tab" (compared ignoring
        // case), and a web target without a url all return without opening anything.
        if (context == null || targetPage == null) {
            return;
        }
        String type = targetPage.getType();
        if ("web".equalsIgnoreCase(type)) {
            if (pageParams == null || TextUtils.isEmpty(pageParams.getUrl())) {
                return;
            }
            Intent intent = new Intent(context, WebActivity.class);
            intent.setData(schemeUri("web").appendQueryParameter("url", pageParams.getUrl()).build());
            startActivity(context, intent);
        } else if ("tab".equalsIgnoreCase(type)) {
            // The caller is already the main screen, so the tab is switched directly. reselect is
            // true, so a jump to the current tab still reaches its page as a tap.
            if (context instanceof MainActivity) {
                ((MainActivity) context).changeTab(targetPage.getId(), "", true);
            } else {
                Intent intent = new Intent(context, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP closes the screens above an existing main screen and
                // hands it this intent through onNewIntent, instead of stacking a second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setData(schemeUri("main").appendQueryParameter("tid", targetPage.getId()).build());
                startActivity(context, intent);
            }
        }
    }

    public static void openLoginActivity(Context context) {
        openLoginActivity(context, null, null, false);
    }

    /**
     * One-tap login when the phone supports it, unless codeLogin asks for the login screen where
     * the user enters the phone number.
     */
    public static void openLoginActivity(Context context, UserLoginActivity.StartParams startParams,
                                         StatsParams statsParams, boolean codeLogin) {
        if (context == null) {
            return;
        }
        // codeLogin forces the login screen. Otherwise one-tap login is used whenever
        // OneKeyLoginNetEarn reports it can verify on this device, and no Activity is started
        // here.
        if (!codeLogin && OneKeyLoginNetEarn.checkVerifyEnable(context)) {
            new OneKeyLoginNetEarn(context, startParams, statsParams).startLogin();
            return;
        }
        Intent intent = new Intent(context, UserLoginActivity.class);
        // startParams may be null, as in the one-argument form.
        intent.putExtra(UserLoginActivity.KEY_START_PARAMS, startParams);
        startActivity(context, intent);
    }

    public static void openMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(context, intent);
    }

    public static void openGuestHintDialogActivity(Context context) {
        startActivity(context, new Intent(context, GuestHintDialogActivity.class));
    }

    private static Uri.Builder schemeUri(String host) {
        return new Uri.Builder().scheme(MyApplication.multiAppsConfig.getAppScheme()).authority(host);
    }

    private static void startActivity(Context context, Intent intent) {
        // Starting an Activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or the
        // platform rejects the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
