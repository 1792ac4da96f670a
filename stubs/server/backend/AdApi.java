package backend;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the stand-in for the app's backend server (see BackendServer).
 * <p>
 * Ads: the ad order that fills an ad position (the Kuaishou position of the seed's "ads" section),
 * the reward orders of the reward videos, which /appstore/reward_video/watch credits once (see
 * {@link #takeRewardOrder}), and the coins of ad clicks, for the coin tokens that ad rows carry
 * (see {@link #issueClickCoin}).
 */
public class AdApi implements BackendServer.Area {

    public static final int CODE_NO_AD = 1021;
    public static final int CODE_NO_SUCH_ORDER = 1022;

    /**
     * A reward to be credited once to one user: a reward video's order (rid) or an ad click's
     * coins (coin token).
     */
    private static class Order {
        final String guid;
        final int coins;
        boolean credited;

        Order(String guid, int coins) {
            this.guid = guid;
            this.coins = coins;
        }
    }

    private final Map<String, Order> rewardOrders = new HashMap<>();
    private final Map<String, Order> clickCoins = new HashMap<>();

    @Override
    public void register(final BackendServer server) {
        final JsonObject positions = server.seed().getAsJsonObject("ads").getAsJsonObject("positions");
        final JsonObject wallRequest = server.seed().getAsJsonObject("tabConfig").getAsJsonObject("config")
                .getAsJsonObject("clientDownloadParam");

        server.handle("/ad/boring/info", request -> {
            String positionType = request.required("adPositionType");
            if (!positions.has(positionType)) {
                throw new BackendServer.ApiError(CODE_NO_AD, "no ad for " + positionType);
            }
            JsonObject position = positions.getAsJsonObject(positionType);
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("type", "sdk");
            order.put("adId", position.get("adId").getAsString());
            order.put("adPositionId", position.get("adPositionId").getAsString());
            order.put("venderAdType", position.get("venderAdType").getAsString());
            if (position.has("rewardOrder") && position.get("rewardOrder").getAsBoolean()) {
                BackendServer.User user = server.user(request);
                String requestId = request.required("requestId");
                boolean wall = requestId.equals(wallRequest.get("requestId").getAsString());
                // the wall's reward request comes with the token its config gave out
                if (wall && !request.param("requestToken").equals(wallRequest.get("requestToken").getAsString())) {
                    throw new BackendServer.ApiError(BackendServer.CODE_BAD_REQUEST, "bad requestToken");
                }
                String rid = UUID.randomUUID().toString();
                synchronized (AdApi.this) {
                    rewardOrders.put(rid, new Order(user.guid,
                            server.seed().getAsJsonObject("settings").get("rewardVideoCoin").getAsInt()));
                }
                order.put("rid", rid);
                order.put("rewardStyle", wall ? 1 : 0);
            }
            return order;
        });

        server.handle("/ad/click/coin", request -> {
            BackendServer.User user = server.user(request);
            Order click;
            synchronized (AdApi.this) {
                click = take(clickCoins, user, request.required("coinToken"));
            }
            user.coin += click.coins;
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("rewardDesc", "+" + click.coins + "金币");
            return info;
        });
    }

    /**
     * Marks the user's open reward order rid as credited and gives its coins; an unknown order,
     * another user's or one already credited is refused.
     */
    public synchronized int takeRewardOrder(BackendServer.User user, String rid) throws BackendServer.ApiError {
        return take(rewardOrders, user, rid).coins;
    }

    /**
     * A coin token for an ad row shown to the user: a click on the ad credits the coins once.
     */
    public synchronized String issueClickCoin(BackendServer.User user, int coins) {
        String coinToken = UUID.randomUUID().toString();
        clickCoins.put(coinToken, new Order(user.guid, coins));
        return coinToken;
    }

    private Order take(Map<String, Order> orders, BackendServer.User user, String key)
            throws BackendServer.ApiError {
        Order order = orders.get(key);
        if (order == null || order.credited || !order.guid.equals(user.guid)) {
            throw new BackendServer.ApiError(CODE_NO_SUCH_ORDER, "奖励无效或已领取");
        }
        order.credited = true;
        return order;
    }
}
