package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in for the app's backend server (see BackendServer).
 * <p>
 * News feeds: the seed's "news" items, paged by pageNo (the seed's pageSize a page), with full page
 * urls and a click-tracking url (clickDc) that the statistics endpoint records; and the items each
 * guid has read. An empty guid is a logged-out phone; a guid this server does not know is refused.
 */
public class FeedsApi implements BackendServer.Area {

    private final Map<String, Set<String>> readIds = new HashMap<>();

    /**
     * The ids of the items read under this guid.
     */
    public synchronized Set<String> readIds(String guid) {
        Set<String> ids = readIds.get(guid);
        return ids == null ? new HashSet<String>() : new HashSet<>(ids);
    }

    @Override
    public void register(final BackendServer server) {
        final int pageSize = server.seed().getAsJsonObject("settings").get("pageSize").getAsInt();

        server.handle("/feeds/items", request -> {
            checkGuid(server, request);
            int pageNo;
            try {
                pageNo = Integer.parseInt(request.required("pageNo"));
            } catch (NumberFormatException e) {
                throw new BackendServer.ApiError(BackendServer.CODE_BAD_REQUEST, "bad pageNo");
            }
            boolean noVideo = Boolean.parseBoolean(request.param("noVideo"));
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement element : server.seed().getAsJsonArray("news")) {
                JsonObject item = element.getAsJsonObject();
                if (!(noVideo && "video".equals(item.get("type").getAsString()))) {
                    items.add(item);
                }
            }
            List<JsonObject> page = new ArrayList<>();
            for (int i = Math.max(0, (pageNo - 1) * pageSize); i < Math.min(items.size(), pageNo * pageSize); i++) {
                JsonObject item = items.get(i).deepCopy();
                String id = item.get("id").getAsString();
                item.addProperty("url", server.absoluteUrl(item.get("url").getAsString()));
                JsonArray clickDc = new JsonArray();
                clickDc.add(new JsonPrimitive(server.absoluteUrl("/stats?cType=feeds_item_click&newsId=" + id)));
                item.add("clickDc", clickDc);
                page.add(item);
            }
            return page;
        });

        server.handle("/feeds/read", request -> {
            String guid = checkGuid(server, request);
            String id = request.required("id");
            synchronized (FeedsApi.this) {
                Set<String> ids = readIds.get(guid);
                if (ids == null) {
                    ids = new HashSet<>();
                    readIds.put(guid, ids);
                }
                ids.add(id);
            }
            return null;
        });
    }

    private static String checkGuid(BackendServer server, BackendServer.Request request) throws BackendServer.ApiError {
        String guid = request.param("guid");
        if (!guid.isEmpty() && server.userByGuid(guid) == null) {
            throw new BackendServer.ApiError(BackendServer.CODE_NOT_LOGGED_IN, "请先登录");
        }
        return guid;
    }
}
