/*
 * Checks that a finished reward video is credited by the test server. It covers the wall's header
 * button and a sign-in dialog broadcast, where replaying the completion must not credit again and
 * must show the failure toast. The expected gain is the seed's settings.rewardVideoCoin, checked
 * against the server's user record after awaitServer().
 */
package com.renrimex.blockchain.biz.receiver;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.qknode.apps.R;
import com.renrimex.blockchain.MainActivity;
import com.renrimex.blockchain.ServerTest;
import com.renrimex.blockchain.appstore.WallScreen;
import com.renrimex.blockchain.model.source.CommonSource;
import com.renrimex.blockchain.thirdsdk.ad.SDKAdLoader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RewardBroadcastReceiverTest extends ServerTest {

    @Test
    public void rewardVideoOfTheWallPlaysToTheEndAndTheServerCreditsIt() {
        RecyclerView wall = WallScreen.openWall();
        BackendServer.User user = server.userByGuid(CommonSource.getGuid());
        // The balance is captured first so the check is relative: 500 coins and a reward of 100
        // expect 600.
        long coins = user.coin;

        wall.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_app_store_play_reward_video).performClick();
        awaitServer();
        assertEquals(coins + rewardVideoCoin(), user.coin);
        assertEquals("+" + rewardVideoCoin() + "金币", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dialogsVideoIsCreditedOnceForItsOrder() {
        BackendServer.User user = loginGuest();
        MainActivity activity = startMain();
        long coins = user.coin;

        Intent play = new Intent(RewardBroadcastReceiver.ACTION_SIGN_IN_PLAY);
        Bundle extras = new Bundle();
        // The play request carries ref signInDialog in its extras, as the dialog's broadcast
        // would.
        extras.putString("ref", "signInDialog");
        play.putExtras(extras);
        activity.sendBroadcast(play);
        awaitServer();
        assertEquals(coins + rewardVideoCoin(), user.coin);

        // the same completion again: its order is already credited
        activity.sendBroadcast(lastBroadcast(SDKAdLoader.REWARD_VIDEO_PLAY_COMPLETE));
        awaitServer();
        assertEquals(coins + rewardVideoCoin(), user.coin);
        assertEquals("奖励领取失败，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    private static int rewardVideoCoin() {
        return server.seed().getAsJsonObject("settings").get("rewardVideoCoin").getAsInt();
    }

    private static Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Searches from the newest broadcast backwards, so the latest match wins. If none matches,
        // the test fails with an AssertionError.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        throw new AssertionError("no broadcast " + action);
    }
}
