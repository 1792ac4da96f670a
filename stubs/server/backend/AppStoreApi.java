package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in for the app's backend server (see BackendServer).
 * <p>
 * The app wall ("intwall") and the diamond exchange list ("withdraw"): the app lists from the seed,
 * paged by leaving out what the request and the user exclude, the download and reward video
 * rewards, the daily exchange limit and the download reports.
 */
public class AppStoreApi implements BackendServer.Area {

    /**
     * What this area keeps of a user.
     */
    public static class UserApps {
        /**
         * Packages installed on the phone in the last 30 days, as the app reported.
         */
        public final Set<String> recentPackages = new HashSet<>();
        public final Set<String> rewardedApps = new HashSet<>();
        public final Set<String> trialRewardedApps = new HashSet<>();
        /**
         * Reports of downloads, cpd and TMSDK installs: kind, id, package, day.
         */
        public final List<Map<String, String>> reports = new ArrayList<>();
        final Map<String, Integer> exchangesByDay = new HashMap<>();
        final Map<String, Integer> rewardVideosByDay = new HashMap<>();
    }

    public static final int CODE_ALREADY_REWARDED = 1003;
    public static final int CODE_LIMIT_REACHED = 1004;
    public static final int CODE_TRIAL_TOO_SHORT = 1005;
    public static final int CODE_NO_SUCH_APP = 1006;

    private final Map<String, UserApps> userApps = new HashMap<>();

    public synchronized UserApps of(String guid) {
        UserApps apps = userApps.get(guid);
        if (apps == null) {
            apps = new UserApps();
            userApps.put(guid, apps);
        }
        return apps;
    }

    @Override
    public void register(final BackendServer server) {
        final JsonObject settings = server.seed().getAsJsonObject("settings");

        // the apk files of the apps
        for (Map.Entry<String, JsonElement> list : server.seed().getAsJsonObject("apps").entrySet()) {
            for (JsonElement element : list.getValue().getAsJsonArray()) {
                final JsonObject app = element.getAsJsonObject();
                if (app.has("url")) {
                    // Each seeded apk URL answers with only a line of text naming the package, not
                    // an installable apk like a real download.
                    server.handle(app.get("url").getAsString(), request -> new BackendServer.Content(
                            "application/vnd.android.package-archive",
                            ("apk of " + app.get("package_name").getAsString()).getBytes(StandardCharsets.UTF_8)));
                }
            }
        }

        server.handle("/appstore/list", request -> {
            BackendServer.User user = server.user(request);
            UserApps apps = of(user.guid);
            List<String> excluded = request.list("exclude");
            int pageSize = settings.get("pageSize").getAsInt();
            List<JsonObject> page = new ArrayList<>();
            int shown = 0;
            for (JsonElement element : appList(server, request.required("app_type"))) {
                JsonObject item = element.getAsJsonObject();
                if (item.has("placeHolder")) {
                    // the task row goes with the first page only
                    if (excluded.isEmpty()) {
                        page.add(item);
                    }
                    continue;
                }
                String pkg = item.get("package_name").getAsString();
                if (excluded.contains(pkg) || apps.recentPackages.contains(pkg)
                        || apps.rewardedApps.contains(item.get("id").getAsString())) {
                    continue;
                }
                if (shown == pageSize) {
                    break;
                }
                page.add(withFullUrl(server, item));
                shown++;
            }
            return page;
        });

        server.handle("/appstore/task", request -> {
            server.user(request);
            return withFullUrl(server, app(server, request.required("task_id")));
        });

        server.handle("/appstore/download/reward", request -> {
            BackendServer.User user = server.user(request);
            UserApps apps = of(user.guid);
            String id = request.required("id");
            JsonObject app = app(server, id);
            if (apps.rewardedApps.contains(id)) {
                throw new BackendServer.ApiError(CODE_ALREADY_REWARDED, "奖励已领取");
            }
            boolean exchange = server.seed().getAsJsonObject("apps").getAsJsonArray("withdraw").contains(app);
            String today = LocalDate.now().toString();
            int exchanges = count(apps.exchangesByDay, today);
            if (exchange && exchanges >= settings.get("exchangeDailyLimit").getAsInt()) {
                throw new BackendServer.ApiError(CODE_LIMIT_REACHED, "今日兑换次数已用完");
            }
            apps.rewardedApps.add(id);
            if (exchange) {
                apps.exchangesByDay.put(today, exchanges + 1);
            }
            int diamonds = app.get("reward").getAsInt();
            user.amount += diamonds;
            return reward(diamonds, "钻石");
        });

        server.handle("/appstore/download/inc_reward", request -> {
            BackendServer.User user = server.user(request);
            UserApps apps = of(user.guid);
            String id = request.required("id");
            JsonObject app = app(server, id);
            if (apps.trialRewardedApps.contains(id)) {
                throw new BackendServer.ApiError(CODE_ALREADY_REWARDED, "奖励已领取");
            }
            long seconds;
            try {
                seconds = Long.parseLong(request.required("duration"));
            } catch (NumberFormatException e) {
                throw new BackendServer.ApiError(BackendServer.CODE_BAD_REQUEST, "bad duration");
            }
            if (seconds < settings.get("trialSeconds").getAsLong()) {
                throw new BackendServer.ApiError(CODE_TRIAL_TOO_SHORT, "试玩时间不足");
            }
            apps.trialRewardedApps.add(id);
            int coins = app.get("trialRewardCoin").getAsInt();
            user.coin += coins;
            return reward(coins, "金币");
        });

        server.handle("/appstore/reward_video/watch", request -> {
            BackendServer.User user = server.user(request);
            UserApps apps = of(user.guid);
            String rid = request.required("id");
            String today = LocalDate.now().toString();
            int watched = count(apps.rewardVideosByDay, today);
            if (watched >= settings.get("rewardVideoDailyLimit").getAsInt()) {
                throw new BackendServer.ApiError(CODE_LIMIT_REACHED, "今日视频奖励已领完");
            }
            // the reward order the ad area gave out with the video (AdApi), credited once
            int coins = server.area(AdApi.class).takeRewardOrder(user, rid);
            apps.rewardVideosByDay.put(today, watched + 1);
            user.coin += coins;
            return reward(coins, "金币");
        });

        server.handle("/appstore/exchange/limit", request -> {
            BackendServer.User user = server.user(request);
            int left = settings.get("exchangeDailyLimit").getAsInt()
                    - count(of(user.guid).exchangesByDay, LocalDate.now().toString());
            Map<String, Object> limit = new LinkedHashMap<>();
            limit.put("desc", left > 0 ? "今日还可兑换" + left + "次" : "今日兑换次数已用完");
            return limit;
        });

        server.handle("/appstore/download/today", request -> {
            BackendServer.User user = server.user(request);
            String today = LocalDate.now().toString();
            Set<String> seen = new HashSet<>();
            List<Map<String, Object>> downloads = new ArrayList<>();
            for (Map<String, String> report : of(user.guid).reports) {
                if ("download".equals(report.get("kind")) && today.equals(report.get("day"))
                        && seen.add(report.get("package_name"))) {
                    JsonObject app = findApp(server, report.get("id"));
                    Map<String, Object> apk = new LinkedHashMap<>();
                    apk.put("pkg", report.get("package_name"));
                    apk.put("title", app == null ? "" : app.get("app_name").getAsString());
                    apk.put("subTitle", app == null ? "" : app.get("description").getAsString());
                    apk.put("downloadType", app == null ? "" : app.get("downloadType").getAsString());
                    downloads.add(apk);
                }
            }
            return downloads;
        });

        server.handle("/appstore/download/progress", request -> report(server, request, "download"));
        server.handle("/appstore/cpd/report", request -> report(server, request, "cpd"));
        server.handle("/appstore/tmsdk/install", request -> report(server, request, "tmsdk_install"));

        server.handle("/appstore/recent_apps", request -> {
            BackendServer.User user = server.user(request);
            UserApps apps = of(user.guid);
            apps.recentPackages.clear();
            apps.recentPackages.addAll(request.list("packages"));
            return null;
        });
    }

    private Object report(BackendServer server, BackendServer.Request request, String kind) throws BackendServer.ApiError {
        BackendServer.User user = server.user(request);
        Map<String, String> report = new LinkedHashMap<>();
        report.put("kind", kind);
        report.put("id", request.param("id"));
        report.put("package_name", request.required("package_name"));
        report.put("state", request.param("state"));
        report.put("day", LocalDate.now().toString());
        of(user.guid).reports.add(report);
        return null;
    }

    private static Iterable<JsonElement> appList(BackendServer server, String appType) throws BackendServer.ApiError {
        JsonObject lists = server.seed().getAsJsonObject("apps");
        if (!lists.has(appType)) {
            throw new BackendServer.ApiError(BackendServer.CODE_BAD_REQUEST, "no app list " + appType);
        }
        return lists.getAsJsonArray(appType);
    }

    private static JsonObject findApp(BackendServer server, String id) {
        for (Map.Entry<String, JsonElement> list : server.seed().getAsJsonObject("apps").entrySet()) {
            for (JsonElement element : list.getValue().getAsJsonArray()) {
                JsonObject item = element.getAsJsonObject();
                if (item.has("id") && item.get("id").getAsString().equals(id)) {
                    return item;
                }
            }
        }
        return null;
    }

    private static JsonObject app(BackendServer server, String id) throws BackendServer.ApiError {
        JsonObject app = findApp(server, id);
        if (app == null) {
            throw new BackendServer.ApiError(CODE_NO_SUCH_APP, "no app " + id);
        }
        return app;
    }

    private static JsonObject withFullUrl(BackendServer server, JsonObject item) {
        JsonObject copy = item.deepCopy();
        if (copy.has("url")) {
            copy.add("url", new JsonPrimitive(server.absoluteUrl(copy.get("url").getAsString())));
        }
        return copy;
    }

    private static int count(Map<String, Integer> byDay, String day) {
        Integer count = byDay.get(day);
        return count == null ? 0 : count;
    }

    private static Map<String, Object> reward(int reward, String unit) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("rewardDesc", "+" + reward + unit);
        return info;
    }
}
