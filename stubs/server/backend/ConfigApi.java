package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Part of the stand-in for the app's backend server (see BackendServer).
 * <p>
 * The channel tab config, the minor settings and the h5 pages that the config and the app name. Paths
 * of this server in the seed ("/h5/...") are given to the app as full urls.
 */
public class ConfigApi implements BackendServer.Area {

    @Override
    public void register(final BackendServer server) {
        server.handle("/config/tabs", request -> withFullUrls(server, server.seed().get("tabConfig").deepCopy()));

        server.handle("/config/minor", request -> server.seed().get("minorConfig"));

        for (final Map.Entry<String, JsonElement> page : server.seed().getAsJsonObject("pages").entrySet()) {
            final String title = page.getValue().getAsString();
            server.handle(page.getKey(), request -> new BackendServer.Content("text/html; charset=UTF-8",
                    ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                            + "<body><h1>" + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8)));
        }
    }

    private static JsonElement withFullUrls(BackendServer server, JsonElement element) {
        if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            for (Map.Entry<String, JsonElement> field : object.entrySet()) {
                JsonElement value = field.getValue();
                if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
                    field.setValue(new JsonPrimitive(server.absoluteUrl(value.getAsString())));
                } else {
                    withFullUrls(server, value);
                }
            }
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (JsonElement item : array) {
                withFullUrls(server, item);
            }
        }
        return element;
    }
}
