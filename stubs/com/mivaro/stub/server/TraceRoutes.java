/*
 * Stand-in for the performance SDK's collector (com.mivaro.statistics): the settings it hands an
 * app key, and the record and log-file uploads, kept in memory by type so a run can show what
 * arrived (also as JSON from .../cloudytrace/received.do).
 */
package com.mivaro.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TraceRoutes {

    /** Settings handed to every app key; tests may change them. */
    public static final JsonObject CONFIG = JsonParser.parseString("{\"httpCollectMode\":1,"
            + "\"httpErrorSamp\":true,\"collectionAllError\":true,\"smThreshold\":50,\"fpsCheck\":true,"
            + "\"jsCollect\":true,\"okHttp3Collect\":true,\"logFileSampling\":true,\"realTimeLogSampling\":true,"
            + "\"resUrlSamplingRate\":100,\"noResUrlSamplingRate\":100,\"ratio\":100,\"urlWhiteList\":{}}")
            .getAsJsonObject();

    /** Records received, by type (http, httpError, page, custom, fps, ...), and log files as uploaded. */
    public static final Map<String, List<JsonElement>> RECEIVED = new LinkedHashMap<>();

    public static final List<JsonObject> LOG_FILES = new ArrayList<>();

    public static void install(StandInServer server) {
        server.route("cloudytrace/config.do", call -> {
            String appKey = call.params.get("appKey");
            if (appKey == null || appKey.isEmpty()) {
                return error("appKey missing");
            }
            return StandInServer.Reply.json(CONFIG.toString());
        }).route("cloudytrace/upload.do", call -> {
            JsonObject body = JsonParser.parseString(call.text()).getAsJsonObject();
            if (!body.has("appKey")) {
                return error("appKey missing");
            }
            synchronized (RECEIVED) {
                for (Map.Entry<String, JsonElement> e : body.getAsJsonObject("records").entrySet()) {
                    RECEIVED.computeIfAbsent(e.getKey(), k -> new ArrayList<>()).addAll(
                            e.getValue().getAsJsonArray().asList());
                }
            }
            return StandInServer.Reply.json("{\"code\":\"0\"}");
        }).route("cloudytrace/log.do", call -> {
            JsonObject body = JsonParser.parseString(call.text()).getAsJsonObject();
            if (!body.has("appKey")) {
                return error("appKey missing");
            }
            synchronized (LOG_FILES) {
                LOG_FILES.add(body);
            }
            return StandInServer.Reply.json("{\"code\":\"0\"}");
        }).route("cloudytrace/received.do", call -> {
            synchronized (RECEIVED) {
                return StandInServer.Reply.json(new Gson().toJson(RECEIVED));
            }
        });
    }

    private static StandInServer.Reply error(String message) {
        return new StandInServer.Reply(400, "application/json;charset=UTF-8",
                ("{\"code\":\"1\",\"msg\":\"" + message + "\"}").getBytes(StandardCharsets.UTF_8));
    }
}
