/*
 * Stand-in for the analytics SDK's collector (com.mivaro.sastatistics, StatisticsHttpClient): answers the
 * settings fetch (sa/setting) in the shape AppSetting reads, with the upload period of `period` and the
 * server time now, and takes the uploaded batches (sa/upload), keeping each in `received` with its
 * Base64 business values decoded, so a run can show what arrived. `down` makes uploads fail (503).
 */
package com.mivaro.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AnalyticsRoutes {

    /** Each batch that arrived: {"type", "key", "sys": {...}, "biz": {"info_*": [...]}}. */
    public static final List<JsonObject> received = new CopyOnWriteArrayList<JsonObject>();

    /** Upload period in heartbeat ticks (seconds) for every record kind. */
    public static volatile int period = 10;

    /** While set, uploads are refused as by an unreachable collector. */
    public static volatile boolean down;

    public static void install(StandInServer server) {
        server.route("sa/setting", AnalyticsRoutes::setting).route("sa/upload", AnalyticsRoutes::upload);
    }

    private static StandInServer.Reply setting(StandInServer.Call call) {
        JsonObject sdkConfig = new JsonObject();
        sdkConfig.addProperty("serverTime", String.valueOf(System.currentTimeMillis()));
        String appKey = call.params.get("appKey");
        if (appKey == null || appKey.isEmpty()) {
            return StandInServer.Reply.json(sdkConfig.toString());
        }
        JsonObject appConfig = new JsonObject();
        for (String kind : new String[] {"access", "search", "custom", "order", "register"}) {
            appConfig.addProperty("upload.interval." + kind, period);
        }
        appConfig.addProperty("appKey", appKey);
        JsonObject setting = new JsonObject();
        setting.add("appConfig", appConfig);
        setting.add("sdkConfig", sdkConfig);
        return StandInServer.Reply.json(setting.toString());
    }

    private static StandInServer.Reply upload(StandInServer.Call call) {
        if (down) {
            return new StandInServer.Reply(503, "text/plain", "collector down".getBytes(StandardCharsets.UTF_8));
        }
        JsonObject batch = new JsonObject();
        batch.addProperty("type", call.params.get("type"));
        batch.addProperty("key", call.params.get("key"));
        batch.add("sys", JsonParser.parseString(call.params.get("sys")));
        batch.add("biz", decode(JsonParser.parseString(call.params.get("biz"))));
        received.add(batch);
        return StandInServer.Reply.json("{\"received\":" + received.size() + "}");
    }

    private static JsonElement decode(JsonElement element) {
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, decode(array.get(i)));
            }
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                entry.setValue(decode(entry.getValue()));
            }
        } else if (element.isJsonPrimitive()) {
            return new JsonPrimitive(new String(Base64.getDecoder().decode(element.getAsString()), StandardCharsets.UTF_8));
        }
        return element;
    }
}
