/*
 * Stand-in routes for the app server's start-up calls: the splash ads (s/b/pic.do), the update
 * check (s/v/u.do) and the account's profile and logout, answered from the in-memory state below in
 * the app API's envelope ({"code":"XJ0000","data":...}).
 */
package com.mivaro.stub.server;

import com.mivaro.stub.server.StandInServer.Reply;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppRoutes {

    /** Ads the splash list answers with, as adsenceList items. */
    public static final List<String> ADS = new CopyOnWriteArrayList<String>();
    /** Profiles (the data object) by the customer number the login hands out. */
    public static final Map<String, String> MEMBERS = new ConcurrentHashMap<String, String>();
    /** Customer numbers whose session was ended by a logout. */
    public static final List<String> LOGGED_OUT = new CopyOnWriteArrayList<String>();
    /** The version the update check offers, and the package it links to (null: no package). */
    public static volatile String version = "1.0.0";
    public static volatile byte[] apk;

    public static void install(final StandInServer server) {
        server.route("s/b/pic.do", call -> Reply.json("{\"code\":\"XJ0000\",\"data\":{\"adsenceList\":"
                + ADS + "}}"));
        server.route("s/v/u.do", call -> {
            String link = apk == null ? "" : NetRoutes.file(server, "dreamhome-" + version + ".apk", apk);
            return Reply.json("{\"code\":\"XJ0000\",\"data\":{\"version\":\"" + version
                    + "\",\"versionMsg\":\"new version " + version + "\",\"linkUrl\":\"" + link
                    + "\",\"forceUpdate\":\"0\"}}");
        });
        server.route("m/u/info.do", call -> {
            String profile = MEMBERS.get(String.valueOf(call.params.get("custNum")));
            return Reply.json(profile == null || LOGGED_OUT.contains(call.params.get("custNum"))
                    ? "{\"code\":\"XJ1101\",\"msg\":\"not registered\"}"
                    : "{\"code\":\"XJ0000\",\"data\":" + profile + "}");
        });
        server.route("m/u/logout.do", call -> {
            for (Map.Entry<String, String> member : MEMBERS.entrySet()) {
                if (member.getValue().contains("\"userId\":\"" + call.params.get("userId") + "\"")) {
                    LOGGED_OUT.add(member.getKey());
                }
            }
            return Reply.json("{\"code\":\"XJ0000\"}");
        });
    }

    /** An ad shown from an hour ago for a day, its image served by the image routes. */
    public static String ad(StandInServer server, String name, String linkUrl) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        return "{\"imgUrl\":\"" + server.baseUrl() + "ad/" + name + ".png?w=360&h=640\",\"linkUrl\":\"" + linkUrl
                + "\",\"startTime\":\"" + format.format(new Date(now - 3600000L)) + "\",\"endTime\":\""
                + format.format(new Date(now + 86400000L)) + "\"}";
    }
}
