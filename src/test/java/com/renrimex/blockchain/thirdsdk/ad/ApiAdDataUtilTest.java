/*
 * Credits ad click coins through ApiAdDataUtil.updateCoinInfoAndStatistic against the server's
 * AdApi, which issues a one-time click coin token worth 50. A call with canGetClickCoin false
 * leaves the balance alone. The first true call adds 50 and toasts, and a second true call with
 * the same token adds nothing and shows the server's refusal.
 */
package com.renrimex.blockchain.thirdsdk.ad;

import android.app.Application;

import com.qknode.ad.RequestType;
import com.renrimex.blockchain.ServerTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.AdApi;
import backend.BackendServer;

import static org.junit.Assert.assertEquals;

public class ApiAdDataUtilTest extends ServerTest {

    @Test
    public void adClickCoinsAreCreditedOncePerToken() {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer.User user = loginGuest();
        // The starting balance is kept so each check is relative to it.
        long coins = user.coin;
        String coinToken = server.area(AdApi.class).issueClickCoin(user, 50);

        // a row that offers no click coins asks nothing
        click(app, coinToken, false);
        assertEquals(coins, user.coin);

        click(app, coinToken, true);
        assertEquals(coins + 50, user.coin);
        assertEquals("+50金币", ShadowToast.getTextOfLatestToast());

        click(app, coinToken, true);
        assertEquals(coins + 50, user.coin);
        assertEquals("奖励无效或已领取", ShadowToast.getTextOfLatestToast());
    }

    private static void click(Application app, String coinToken, boolean canGetClickCoin) {
        // Only the coin token and canGetClickCoin matter between calls, and the other arguments
        // are fixed ad details.
        ApiAdDataUtil.updateCoinInfoAndStatistic(app, "5076000003", "ad", "ks_feeds_three", 50.0, coinToken,
                canGetClickCoin, RequestType.FEEDS_THREE, "kuaishou");
        awaitServer();
    }
}
