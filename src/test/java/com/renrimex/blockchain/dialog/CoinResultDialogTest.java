/*
 * Shows CoinResultDialog the way its callers do and checks its text, its effect on the wallet and
 * which button its listener reports. Each test starts a MainActivity and logs in a guest. show()
 * builds the arguments from a JSON CoinResult, records the reported button in the button field and
 * commits the dialog synchronously on the framework fragment manager. The cases are a coin reward
 * with a video button, the cancel countdown and the back key, a diamond reward leading to a web
 * page, and a dialog without a reward.
 */
package com.renrimex.blockchain.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qknode.apps.R;
import com.renrimex.blockchain.MainActivity;
import com.renrimex.blockchain.ServerTest;
import com.renrimex.blockchain.biz.receiver.RewardBroadcastReceiver;
import com.renrimex.blockchain.model.bean.usercenter.CoinResult;
import com.renrimex.blockchain.usercenter.UserCenterViewModel;
import com.renrimex.blockchain.web.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reward dialog, shown as its callers do: arguments key_coin / key_ref, then show.
 */
public class CoinResultDialogTest extends ServerTest {

    private MainActivity activity;
    private UserCenterViewModel userCenter;
    /**
     * The last which passed to the dialog's listener. show() resets it to 0, so a dialog that
     * reports nothing leaves 0.
     */
    private int button;

    @Before
    public void startAsGuest() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        userCenter = UserCenterViewModel.getInstance(activity.getApplication());
        loginGuest();
    }

    @Test
    public void coinRewardIsShownAddedToTheWalletAndItsVideoButtonAsksForTheRewardVideo() {
        long coins = userCenter.userWalletInfo.getValue().getCoin();
        CoinResultDialog dialog = show("{coin:100,type:2,cancelDesc:'开心收下',btnDesc:'看视频再领'}");

        assertEquals("恭喜获得100金币", text(dialog.getView(), R.id.coin_hint));
        // The wallet rises by the dialog's coin as soon as it shows, before any button is pressed:
        // 100 on top of the captured balance.
        assertEquals(coins + 100, userCenter.userWalletInfo.getValue().getCoin());
        View video = dialog.getView().findViewById(R.id.tv_coin_new_dialog_btn_video);
        assertEquals(View.VISIBLE, video.getVisibility());
        video.performClick();
        ShadowLooper.idleMainLooper();

        // the receiver may already have played the video: its completion follows the request
        Intent request = null;
        // Scans every broadcast sent so far. A second ACTION_NEW_SIGN_IN_PLAY fails through
        // assertNull, so the button must send exactly one request.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (RewardBroadcastReceiver.ACTION_NEW_SIGN_IN_PLAY.equals(sent.getAction())) {
                assertNull("one request", request);
                request = sent;
            }
        }
        assertNotNull(request);
        assertEquals("coinDialog", request.getStringExtra("ref"));
        assertEquals(DialogInterface.BUTTON_POSITIVE, button);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void cancelButtonCountsDownBeforeItConfirmsAndBackDismissesUnconfirmed() {
        CoinResultDialog dialog = show("{coin:20,type:1,cancelDesc:'收下'}");
        TextView cancel = dialog.getView().findViewById(R.id.tv_coin_new_dialog_btn_cancel);
        // The label starts with a 3 s suffix. A click before the countdown ends keeps the dialog,
        // and after idling 3 s the suffix is gone and a click confirms.
        assertEquals("收下 3s", cancel.getText().toString());
        cancel.performClick();
        assertTrue(dialog.isAdded());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("收下", cancel.getText().toString());
        cancel.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(DialogInterface.BUTTON_POSITIVE, button);

        CoinResultDialog backed = show("{coin:20,type:1,cancelDesc:'收下'}");
        // Back is dispatched as a key-down on the dialog itself. It must report BUTTON_NEGATIVE
        // and remove the dialog without confirming.
        backed.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertEquals(DialogInterface.BUTTON_NEGATIVE, button);
        assertFalse(backed.isAdded());
    }

    @Test
    public void diamondRewardGoesToTheDiamondsAndOffersTheWithdrawPage() {
        double diamonds = userCenter.userWalletInfo.getValue().getAmount();
        CoinResultDialog dialog = show("{coin:5,type:10,coinUnit:'钻石'}");

        assertEquals("恭喜获得5钻石", text(dialog.getView(), R.id.coin_hint));
        // Type 10 credits amount instead of coin. The 0.001 tolerance is used because amount is a
        // double.
        assertEquals(diamonds + 5, userCenter.userWalletInfo.getValue().getAmount(), 0.001);
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.ll_forward_container).getVisibility());
        assertEquals("立即收下", text(dialog.getView(), R.id.tv_coin_new_dialog_btn_desc));
        dialog.getView().findViewById(R.id.tv_coin_new_dialog_tv_reward).performClick();
        ShadowLooper.idleMainLooper();

        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // The web page gets its target in the url query parameter, which must end with
        // /h5/first_read_news.
        assertTrue(page.getData().getQueryParameter("url").endsWith("/h5/first_read_news"));
        assertEquals(DialogInterface.BUTTON_POSITIVE, button);
    }

    /**
     * The close button has its listener; a dialog without a reward survives the ad's render.
     */
    @Test
    public void closeButtonConfirmsAndAnAdRenderWithoutRewardIsHarmless() {
        // With null the arguments hold only KEY_REF and no KEY_COIN.
        CoinResultDialog empty = show(null);
        // onAdRender on a view built for the reward-less dialog, with a null second argument, must
        // not throw and leaves the video button hidden.
        new NetEarnResultContentNewView(empty, null).onAdRender();
        assertEquals(View.GONE, empty.getView().findViewById(R.id.tv_coin_new_dialog_btn_video).getVisibility());

        empty.getView().findViewById(R.id.close).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(DialogInterface.BUTTON_POSITIVE, button);
        assertFalse(empty.isAdded());
    }

    private CoinResultDialog show(String coinResult) {
        button = 0;
        CoinResultDialog dialog = new CoinResultDialog();
        Bundle args = new Bundle();
        if (coinResult != null) {
            // Gson parses the tests' unquoted keys and single-quoted strings because its fromJson
            // reads leniently.
            args.putParcelable(CoinResultDialog.KEY_COIN, new Gson().fromJson(coinResult, CoinResult.class));
        }
        args.putString(CoinResultDialog.KEY_REF, "coinDialog");
        dialog.setArguments(args);
        dialog.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                button = which;
            }
        });
        dialog.show(activity.getFragmentManager(), CoinResultDialog.TAG);
        // show() only schedules the transaction, so executePendingTransactions is what makes
        // getView() usable on return.
        activity.getFragmentManager().executePendingTransactions();
        return dialog;
    }
}
