/*
 * Asks SDKAdLoader for a reward video with the request id from the seeded clientDownloadParam but
 * a changed token. The refused request must end in the no-video toast, and the guest's coins stay
 * the same.
 */
package com.renrimex.blockchain.thirdsdk.ad;

import com.google.gson.JsonObject;
import com.renrimex.blockchain.MainActivity;
import com.renrimex.blockchain.ServerTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;

public class SDKAdLoaderTest extends ServerTest {

    @Test
    public void videoRequestWithAWrongTokenGetsNoVideo() {
        BackendServer.User user = loginGuest();
        MainActivity activity = startMain();
        long coins = user.coin;
        JsonObject wallRequest = server.seed().getAsJsonObject("tabConfig").getAsJsonObject("config")
                .getAsJsonObject("clientDownloadParam");

        new SDKAdLoader(activity).loadRewardVideoAndPlay(activity, wallRequest.get("requestId").getAsString(),
                wallRequest.get("requestToken").getAsString() + "x");
        awaitServer();
        assertEquals("暂无视频，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals(coins, user.coin);
    }
}
